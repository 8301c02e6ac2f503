/*
 * Hands out ids from one atomic counter shared by both methods: from the default start, nextId
 * gives 1, 2, 3, and nextNegativeId alone would give 0, -1, -2.
 */
package com.ixsaza.candy.model.protobuf.base;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceGenerator{
    
    private AtomicInteger counter;
    
    public SequenceGenerator(){
        counter = new AtomicInteger(0);
    }
    
    public SequenceGenerator(int from){
        counter = new AtomicInteger(from);
    }
    
    public int nextId(){
        return counter.incrementAndGet();
    }
    
    public int nextNegativeId(){
        return -counter.incrementAndGet() + 1;
    }
    
}
