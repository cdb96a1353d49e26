/*
 * Generic store of objects: add one, read up to a limit, delete a given list.
 */
package com.dranetec.core_android_sdk.persistence.database;

import java.util.List;

public interface DataSource<T> {

    void addObject(T object);

    List<T> getObjects(Integer limit);

    void deleteObjects(List<T> objects);

}
