/*
 * Single-method contract for filling an implementor from one object of type T.
 */
package com.talvafen.trove.views;

public interface DataBinder<T> {

    void bind(T data);

}
