/*
 * The of overloads build pair, triple and quadruple holders, chosen by argument count. Their
 * fields are public and final, so the references cannot be reassigned, though the referenced
 * objects may still change. No equals or hashCode is defined, so two tuples with equal parts
 * compare by identity.
 */
package tuple;

public class Tuples {

    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    public static <A,B,C> Tuple3<A, B, C> of(A a, B b, C c) {
        return new Tuple3<A, B, C>(a, b, c);
    }

    public static <A,B,C,D> Tuple4<A, B, C, D> of(A a, B b, C c, D d) {
        return new Tuple4<A, B, C, D>(a, b, c, d);
    }

    public static class Pair<A, B> {
        public final A first;
        public final B second;

        public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class Tuple3<A, B, C> {
        public final A first;
        public final B second;
        public final C third;

        public Tuple3(A a, B b, C c) {
            this.first = a;
            this.second = b;
            this.third = c;
        }
    }

    public static class Tuple4<A, B, C, D> {
        public final A first;
        public final B second;
        public final C third;
        public final D fourth;

        public Tuple4(A a, B b, C c, D d) {
            this.first = a;
            this.second = b;
            this.third = c;
            this.fourth = d;
        }
    }
}
