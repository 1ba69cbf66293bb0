/*
 * Stand-in for Realm's RealmQuery (see Realm.java): filters the stored objects of one model by the
 * value of a field named exactly as in the model.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> matches = new ArrayList<>();

    @SuppressWarnings("unchecked")
    RealmQuery(Class<E> clazz, List<RealmObject> objects) {
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) {
                matches.add((E) object);
            }
        }
    }

    public RealmQuery<E> equalTo(String field, String value) {
        for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
            Object fieldValue = RealmResults.fieldValue(it.next(), field);
            if (value == null ? fieldValue != null : !value.equals(fieldValue)) {
                it.remove();
            }
        }
        return this;
    }

    /** Null when nothing matches. */
    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches);
    }
}
