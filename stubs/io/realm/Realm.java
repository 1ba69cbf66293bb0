/*
 * Stand-in for the Realm database (io.realm), which cannot run on the JVM that hosts this app's
 * tests: its AAR carries only Android-ABI native code and needs a bytecode transform. It keeps the
 * objects of each configuration in one shared in-memory store, written to the app's files
 * directory under the configuration's name at every commit, with only the calls this app makes.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    /** One store per file, shared by every instance that opens it. */
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (context == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        File file = new File(context.getFilesDir(), defaultConfiguration.getName());
        Store store = stores.get(file.getAbsolutePath());
        if (store == null) {
            store = new Store(file, defaultConfiguration);
            stores.put(file.getAbsolutePath(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, store.snapshot());
    }

    /** Writes are serialised: a second writer waits until the first commits. */
    public void beginTransaction() {
        store.writeLock.lock();
    }

    public void commitTransaction() {
        try {
            store.save();
        } finally {
            store.writeLock.unlock();
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
        store.add(object);
        return object;
    }

    /** Committed data is already on disk, and the store stays open for the other instances. */
    public void close() {
    }

    static class Store {
        private final File file;
        private final long schemaVersion;
        private final List<RealmObject> objects = new ArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();

        @SuppressWarnings("unchecked")
        Store(File file, RealmConfiguration configuration) {
            this.file = file;
            this.schemaVersion = configuration.getSchemaVersion();
            if (!file.exists()) {
                return;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                if (in.readLong() != schemaVersion) {
                    throw new IllegalStateException("Schema version of " + file + " changed");
                }
                for (RealmObject object : (List<RealmObject>) in.readObject()) {
                    add(object);
                }
            } catch (Exception e) {
                if (!configuration.getDeleteRealmIfMigrationNeeded()) {
                    throw new IllegalStateException("Cannot open " + file + " without a migration", e);
                }
                objects.clear();
                file.delete();
            }
        }

        synchronized void add(RealmObject object) {
            object.store = this;
            objects.add(object);
        }

        synchronized void remove(RealmObject object) {
            objects.remove(object);
        }

        synchronized List<RealmObject> snapshot() {
            return new ArrayList<>(objects);
        }

        synchronized void save() {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeLong(schemaVersion);
                out.writeObject(new ArrayList<>(objects));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
