// Stand-in for LitePal 1.x's ClusterQuery (library not served here): the conditions given to
// DataSupport.where, run against a model's table.
package org.litepal.crud;

import android.database.DatabaseUtils;

import java.util.List;

public class ClusterQuery {

    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** The first matching row (lowest id), or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, mConditions, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, null);
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(DataSupport.database(modelClass), modelClass.getSimpleName(),
                mConditions.length > 0 ? mConditions[0] : null, DataSupport.args(mConditions));
    }
}
