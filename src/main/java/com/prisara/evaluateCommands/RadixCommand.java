/*
 * An expression function of one number that gives the number's whole part as text in a radix:
 * as Integer.toHexString, toOctalString and toBinaryString give it (negative numbers unsigned).
 */
package com.prisara.evaluateCommands;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public abstract class RadixCommand extends PostfixMathCommand {
	private final int radix;

	protected RadixCommand(int radix) {
		this.radix = radix;
		numberOfParameters = 1;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void run(Stack stack) throws ParseException {
		checkStack(stack);
		Object param = stack.pop();
		if (!(param instanceof Number)) {
			throw new ParseException("Invalid parameter type");
		}
		stack.push(Integer.toUnsignedString(((Number) param).intValue(), radix));
	}
}
