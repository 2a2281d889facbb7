/*
 * Stands in for the "AndroidKeyStore" provider on the JVM by registering a KeyStore service of
 * that name and an AES KeyGenerator service. Both are backed by one shared map from alias to key.
 * A key is made only after an init with a KeyGenParameterSpec, whose alias becomes the map key.
 * The Store then reads, lists and deletes those entries. It refuses keys and certificates from
 * outside and cannot be saved.
 */
package fr.rentania.devicemanager;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The phone's "AndroidKeyStore", which Robolectric does not have: AES keys that the JVM makes,
 * kept by alias in memory for one test.
 */
public class PhoneKeyStore extends Provider {

    /**
     * Shared by every Generator and Store this provider makes; a concurrent map lets them use it
     * from different threads at once.
     */
    private final Map<String, Key> keys = new ConcurrentHashMap<>();

    public PhoneKeyStore() {
        super("AndroidKeyStore", "1.0", "keys of the phone's key store, in memory");
        // newInstance is overridden because the default one builds the class by name through
        // reflection, and an inner class also needs its enclosing provider.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        // Registered on this provider, so an AES generator asked for from "AndroidKeyStore"
        // resolves here.
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    private class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec fails with a
            // ClassCastException, and a second init replaces the alias.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Without a spec there is no alias to store the key under, so a plain init is refused.
            throw new UnsupportedOperationException("the key store makes keys for an alias");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            // A key size alone gives no alias either, so it is refused the same way.
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Made by the first installed provider offering AES, at its default size. It
                // replaces any key already under the alias, and with no prior init the null alias
                // makes the put throw NullPointerException.
                SecretKey key = KeyGenerator.getInstance("AES").generateKey();
                keys.put(alias, key);
                return key;
            } catch (java.security.NoSuchAlgorithmException e) {
                // NoSuchAlgorithmException is checked, and engineGenerateKey cannot declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    private class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null.
            return keys.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        /**
         * There is nothing to read, since the entries live in the shared map; the call only lets
         * KeyStore mark itself loaded.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the map's live key set; ConcurrentHashMap iteration does not throw if
            // keys change meanwhile.
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, since certificates are never stored.
            return keys.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // AES secret keys carry no certificate chain.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Keys can only enter through the generator, so importing one fails.
            throw new UnsupportedOperationException("keys come from the key generator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys come from the key generator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("the key store holds no certificates here");
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            // Nothing is written out; the entries exist only in the map.
            throw new UnsupportedOperationException("the key store is kept in memory");
        }
    }
}
