package collect;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Methods that return collections build new ones and leave their inputs unmodified. mapInto is the
 * exception: it adds to the collection passed as to.
 */
public class CollectionUtils {

    /**
     * Flatten the collection. I.e. [[1, 2], [3, 4]] will be shorten to [1, 2, 3, 4]
     */
    public static <T> List<T> flatten(List<List<T>> collection) {
        List<T> sum = new ArrayList<T>();
        // A null sublist makes addAll throw NullPointerException.
        for (List<T> sublist : collection) {
            sum.addAll(sublist);
        }
        return sum;
    }

    /**
     * Concatenate two lists
     */
    public static <T> List<T> concat(List<T>... collection) {
        // With no arguments, the result is an empty list.
        List<T> sum = new ArrayList<T>();
        for (List<T> sublist : collection) {
            sum.addAll(sublist);
        }
        return sum;
    }

    public static <T> Collection<T> concat(Collection<T>... collection) {
        List<T> sum = new ArrayList<T>();
        for (Collection<T> sublist : collection) {
            sum.addAll(sublist);
        }
        return sum;
    }

    /**
     * Reverse the collection's order. Useful for i.e. reversing neighbours[::-1]
     */
    public static <T> List<T> reverse(List<T> collection) {
        // The list is copied before reversing so the caller's list keeps its order.
        List<T> reversed = new ArrayList<T>(collection);
        Collections.reverse(reversed);
        return reversed;
    }

    /**
     * Return new collection with same items but in random order.
     * WARN: Will create an independent list
     */
    public static <T> List<T> shuffled(List<T> collection) {
        List<T> shuffled = new ArrayList<T>(collection);
        Collections.shuffle(shuffled);
        return shuffled;
    }

    /**
     * Repeat an element N times
     */
    public static <T> List<T> repeat(T element, int amount) {
        // nCopies returns an immutable list, and the copy makes the result modifiable. A negative
        // amount throws IllegalArgumentException.
        return new ArrayList<T>(Collections.nCopies(amount, element));
    }


    /**
     * Produce a list of ints starting from 0 to amount
     */
    public static List<Integer> range(int amount) {
        return range(0, amount, 1);
    }


    public static List<Integer> range(int from, int to) {
        return range(from, to, 1);
    }

    public static List<Integer> range(int from, int to, int step) {
        List<Integer> result = new ArrayList<Integer>();
        // The sign of the step picks the direction. For example, range(5, 0, -2) gives [5, 3, 1],
        // and range(0, 5, -1) gives [] because from is not above to.
        if (step > 0) {
            for (int i = from; i < to; i += step) {
                result.add(i);
            }
        } else {
            for (int i = from; i > to; i += step) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Find largest item in the iterable
     *
     * max(Arrays.asList(1, 2, 3, 4, 5, 4, 3, 2, 1)) 5
     */
    public static <T extends Object & Comparable<? super T>> T max(Collection<? extends T> iterable) {
        // Like the other max and min overloads, this throws NoSuchElementException on an empty
        // collection.
        return Collections.max(iterable);
    }

    /**
     * Find smallest item in the iterable
     *
     * min(Arrays.asList(1, 2, 3, 4, 5, 4, 3, 2, 1)) 1
     */
    public static <T extends Object & Comparable<? super T>> T min(Collection<? extends T> iterable) {
        return Collections.min(iterable);
    }

    /**
     * Find largest value using comparator specified
     */
    public static <T> T max(Comparator<? super T> comp, Collection<? extends T> iterable) {
        return Collections.max(iterable, comp);
    }

    /**
     * Find smallest value using comparator specified
     */
    public static <T> T min(Comparator<? super T> comp, Collection<? extends T> iterable) {
        return Collections.min(iterable, comp);
    }

    /**
     * Returns a set containing unique values from the specified iterable
     * assuring that elements are not repeatable. Note order is not guaranteed
     *
     *
     * toSet(Arrays.asList(1, 2, 3, 4, 5, 4, 3, 2, 1)) -> [1, 2, 3, 4, 5]
     */
    public static <T> Collection<T> toSet(Collection<? extends T> iterable) {
        return new HashSet<T>(iterable);
    }

    /**
     * Returns a set containing unique values from the specified iterable
     * assuring that elements are not repeatable. Note order is not guaranteed
     *
     *
     * distinct(Arrays.asList(1, 2, 3, 4, 5, 4, 3, 2, 1)) -> [1, 2, 3, 4, 5]
     */
    public static <T> List<T> distinct(List<? extends T> iterable) {
        // Duplicates are removed through a HashSet, so the input order is lost and equality
        // follows equals and hashCode.
        return new ArrayList<T>(new HashSet<T>(iterable));
    }


    /**
     * Filter a list, that satisfies given condition only.
     *
     * filter(item -> item.length() > 1, asList("1", "22")) -> ["22"]
     */
    public static <T> Collection<T> filter(Predicate<? super T> predicate, Iterable<? extends T> toFilter) {
        List<T> result = new ArrayList<T>();
        for (T item : toFilter) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Filter a list, that satisfies given condition only.
     *
     * filter(item -> item.length() > 1, asList("1", "22")) -> ["22"]
     */
    public static <T> List<T> filter(Predicate<? super T> predicate, List<? extends T> toFilter) {
        // For a List argument Java selects this overload over the Iterable one, so the result
        // keeps the List type and the input order.
        List<T> result = new ArrayList<T>();
        for (T item : toFilter) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Check if all object in the list will match the predicate
     */
    public static <T> boolean all(Predicate<? super T> predicate, Iterable<T> list) {
        // An empty iterable gives true, and the check stops at the first item that fails.
        for (T item : list) {
            if (!predicate.test(item)) return false;
        }
        return true;
    }

    /**
     * Check if any of the objects in the list match the predicate
     */
    public static <T> boolean any(Predicate<? super T> predicate, Iterable<T> list) {
        for (T item : list) {
            // An empty iterable gives false, and the check stops at the first match.
            if (predicate.test(item)) return true;
        }
        return false;
    }


    /**
     * Apply a procedure to all elements of a collection
     */
    public static <T, R> void forEach(final Consumer<? super T> function, Iterable<T> over) {
        for (T item : over) {
            function.accept(item);
        }
    }


    /**
     * Combine two (or more) lists like a zipper
     */
    public static <T> List<List<T>> zip(List<T>... lists) {
        // Row i collects the i-th element of every list that has one, so shorter lists give
        // shorter rows. For example, zip([1, 2, 3], [4]) gives [[1, 4], [2], [3]].
        List<List<T>> out = new ArrayList<List<T>>();
        for (List<T> group : lists) {
            for (int i = 0; i < group.size(); i++) {
                List<T> row;
                if (i >= out.size()) {
                    out.add(row = new ArrayList<T>());
                } else {
                    row = out.get(i);
                }
                row.add(group.get(i));
            }
        }
        return out;
    }

    /**
     * Fold left
     * <p>
     * Left fold a list using the specified binary operator.
     * <p>
     * For example:
     * <p>
     * CollectionUtils.fold((a, b) -> a + b, [1, 2, 3], 0) = 6
     * In case of a commutative operation you can use CollectionUtils.reduce((a, b) -> a + b, [1, 2, 3]) = 6
     *
     * @param op The operation to perform. First element is an accumulator
     * @param values The collection of values to left fold over.
     * @param seed  An initial value
     * @return The resulting aggregate value.
     */
    public static <T, R> R fold(BiFunction<R, ? super T, R> op, Iterable<? extends T> values, final R seed) {
        // An empty values iterable returns seed unchanged.
        R result = seed;
        for (T item : values) {
            result = op.apply(result, item);
        }
        return result;
    }

    /**
     * Reduce
     * <p>
     * Reduce a list using the specified binary operator. Will start reduction from first element and apply subsequent elements
     * <p>
     * For example:
     * <p>
     * reduce((a, b) -> a - b, [1, 2, 3]) = -4
     * fold((a, b) -> a - b, [1, 2, 3], 0) = -6
     * fold((a, b) -> a - b, [1, 2, 3], 1) = -5
     *
     * @param op     The operation to perform.
     * @param values The collection of values to left fold over.
     * @return The resulting aggregate value.
     */
    public static <T, R> R reduce(BiFunction<R, ? super T, R> op, Iterable<? extends T> values) {
        // The first element becomes the starting value through an unchecked cast, so elements must
        // actually be instances of R. An empty iterable returns null, and a single element is
        // returned unchanged. For example, subtraction over [1, 2, 3] gives (1 - 2) - 3 = -4.
        R result = null;
        Iterator<? extends T> i = values.iterator();
        if (i.hasNext()) {
            result = (R) i.next();
            while (i.hasNext()) {
                result = op.apply(result, i.next());
            }
        }
        return result;
    }


    /**
     * Results are appended to to, and anything already in to is kept.
     */
    public static <T, R> void mapInto(final Function<? super T, ? extends R> converter, final Collection<T> from, final Collection<R> to) {
        for (T item : from) {
            to.add(converter.apply(item));
        }
    }


    /**
     * Map iterable
     */
    public static <T, R> Iterable<R> map(final Function<? super T, ? extends R> converter, final Iterable<T> from) {
        // Java picks the most specific overload, so List, Set and Collection arguments reach the
        // other map methods, and this one only receives other Iterables.
        final List<R> to = new ArrayList<R>();

        for (T item : from) {
            to.add(converter.apply(item));
        }

        return to;
    }


    /**
     * Map collection
     */
    public static <T, R> Collection<R> map(final Function<? super T, ? extends R> converter, final Collection<T> from) {
        final List<R> to = new ArrayList<R>();

        for (T item : from) {
            to.add(converter.apply(item));
        }

        return to;
    }

    /**
     * Map list
     */
    public static <T, R> List<R> map(final Function<? super T, ? extends R> converter, final List<T> from) {
        final ArrayList<R> to = new ArrayList<R>();
        for (T item : from) {
            R convert = converter.apply(item);
            to.add(convert);
        }
        return to;
    }


    /**
     * Map set
     */
    public static <T, R> Set<R> map(Function<? super T, ? extends R> converter, Set<T> from) {
        // Results go into a HashSet, so converted values that are equal merge, and the result can
        // hold fewer items than from.
        final Set<R> to = new HashSet<R>();
        for (T item : from) {
            final R convert = converter.apply(item);
            to.add(convert);
        }
        return to;
    }

    /**
     * FlatMap the list by applying "fn" converter to a list
     */
    public static <T, R> List<R> flatMap(final Function<? super T, ? extends R> fn, final List<List<T>> input) {
        final List<R> mapped = new ArrayList<R>();
        for (List<T> item : input) {
            mapped.addAll(CollectionUtils.<T, R>map(fn, item));
        }
        return mapped;
    }


    /**
     * FlatMap the list by applying "fn" converter to a list
     */
    public static <T, R> List<R> flatMap(final Function<? super T, ? extends R> fn, final List<T>... input) {
        final List<R> mapped = new ArrayList<R>();
        for (List<T> item : input) {
            mapped.addAll(CollectionUtils.<T, R>map(fn, item));
        }
        return mapped;
    }




    public static <T, R> Collection<R> flatMap(final Function<? super T, ? extends R> fn, final Collection<T>... input) {
        final List<R> mapped = new ArrayList<R>();
        for (Collection<T> item : input) {
            mapped.addAll(CollectionUtils.<T, R>map(fn, item));
        }
        return mapped;
    }


}
