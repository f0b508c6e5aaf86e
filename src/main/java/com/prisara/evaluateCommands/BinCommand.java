/*
 * bin(x): the whole part of x as binary text.
 */
package com.prisara.evaluateCommands;

public class BinCommand extends RadixCommand {
	public BinCommand() {
		super(2);
	}
}
