/*
 * Wraps a single value of type T, fixed at construction, in a Serializable holder.
 */
package com.drabevia.android.util.cache;

import java.io.Serializable;

public class CacheContainer<T> implements Serializable {
    //objects
    private final T data;

    //constructors
    public CacheContainer(T data){
        this.data = data;
    }

    public T getData(){
        return data;
    }
}
