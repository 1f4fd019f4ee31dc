/*
 * An immutable pair of two values, possibly null, created only through of. Two pairs are equal
 * when both of their values are equal, so a pair can serve as a map key.
 */
package com.lc.ibps.base.core.util.optional;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable pair of two values.
 */
public final class Pair<F, S> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final F first;
	private final S second;

	private Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <F, S> Pair<F, S> of(F first, S second) {
		return new Pair<F, S>(first, second);
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		// Null-safe on both values, and a pair of a different type but with equal values also
		// counts as equal.
		return o instanceof Pair && Objects.equals(first, ((Pair<?, ?>) o).first) && Objects.equals(second, ((Pair<?, ?>) o).second);
	}

	@Override
	public int hashCode() {
		// Built from the same two values as equals, so equal pairs have equal hashes.
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
