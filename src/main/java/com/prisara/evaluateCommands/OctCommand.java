/*
 * oct(x): the whole part of x as octal text.
 */
package com.prisara.evaluateCommands;

public class OctCommand extends RadixCommand {
	public OctCommand() {
		super(8);
	}
}
