/*
 * Stand-in for Realm's RealmObject (see Realm.java): the base of the stored models. Models are
 * written to the store's file with Java serialisation.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    transient Realm.Store store;

    public void deleteFromRealm() {
        store.remove(this);
    }
}
