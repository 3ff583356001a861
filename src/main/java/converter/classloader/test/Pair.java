package converter.classloader.test;

import java.util.Objects;

/**
 * Two values held together, e.g. the joined constant pool indices of a name and a descriptor.
 * Pairs are equal when both parts are equal, so they serve as keys and in list look-ups.
 */
public class Pair<L, R> {

	private final L left;
	private final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof lets a subclass of Pair with equal parts compare equal, and null gives false.
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) o;
		return Objects.equals(left, other.left) && Objects.equals(right, other.right);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal pairs hash alike, and null parts are allowed.
		return Objects.hash(left, right);
	}

	@Override
	public String toString() {
		return "(" + left + ", " + right + ")";
	}
}
