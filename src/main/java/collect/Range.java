/*
 * Describes a half-open integer sequence from start toward end, advancing by step, that can be
 * iterated in for-each loops. Each iterator keeps its own position.
 */
package collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class lets you create a range and iterate on it in for-each loops.
 */
public class Range implements Iterable<Integer>{

    private int start;
    private int end;
    private int step;

    /**
     * Creates a range of the specified size. First argument will be 0
     */
    public static Range of(int end) {
        return new Range(end);
    }

    public Range(int end) {
        this(0, end);
    }

    public Range(int start, int end) {
        this(start, end, 1);
    }

    public Range(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public Iterator<Integer> iterator() {
        final int end = this.end;
        return new Iterator<Integer>() {
            private int next = start;

            public Integer next() {
                return nextValue();
            }

            public boolean hasNext() {
                // Only upward counting ends normally. With start >= end nothing is produced; for
                // example, Range(5, 0, -1) yields nothing, while Range(0, 5, 2) gives 0, 2, 4.
                return next < end;
            }

            public Integer nextValue() {
                if (!hasNext())
                    throw new NoSuchElementException("Range reached the end");

                int ret = next;
                // next can jump past end, as in 4 + 2 = 6 for end 5, and hasNext still reads that
                // as finished.
                next += step;
                return ret;
            }

            public void remove() {
                throw new UnsupportedOperationException("Can't remove values from a Range");
            }
        };
    }
}
