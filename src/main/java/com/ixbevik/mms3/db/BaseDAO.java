package com.ixbevik.mms3.db;

import java.util.ArrayList;

/**
 * Base of every table DAO. Subclasses run their SQL through the shared DatabaseManager.
 */
public abstract class BaseDAO<T> {

    protected DatabaseManager dbm;

    public BaseDAO(DatabaseManager dbm) {
        this.dbm = dbm;
    }

    public abstract ArrayList<T> getAll();

    public abstract T getById(String id);

    public abstract long insertOrUpdate(T obj);

    public abstract long insert(T obj);

    public abstract long update(T obj);

    public abstract boolean delete(T obj);
}
