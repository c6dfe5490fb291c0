/* Brigadier replacement: a literal word node. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	@Override protected LiteralArgumentBuilder<S> getThis() { return this; }
	@Override protected String name() { return literal; }
	@Override protected ArgumentType<?> type() { return null; }
}
