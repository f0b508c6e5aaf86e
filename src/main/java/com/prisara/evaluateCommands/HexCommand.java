/*
 * hex(x): the whole part of x as hexadecimal text.
 */
package com.prisara.evaluateCommands;

public class HexCommand extends RadixCommand {
	public HexCommand() {
		super(16);
	}
}
