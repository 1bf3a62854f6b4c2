/*
 * Wraps one DataBase<T> in its result field; getResult returns null until setResult is called.
 */
package com.selnelix.model;

public class ResultBase<T> {

    private DataBase<T> result;

    public DataBase<T> getResult() {
        return result;
    }

    public void setResult(DataBase<T> result) {
        this.result = result;
    }
}
