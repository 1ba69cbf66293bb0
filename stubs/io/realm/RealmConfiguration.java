/*
 * Stand-in for Realm's RealmConfiguration (see Realm.java): the store's file name, its schema
 * version, and whether a store of another version is dropped rather than migrated.
 */
package io.realm;

public class RealmConfiguration {

    private final String name;
    private final long schemaVersion;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public String getName() {
        return name;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public boolean getDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;

        /**
         * Unlike Realm, no check for a null or empty name.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Unlike Realm, which throws on a negative version, any value is kept.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
