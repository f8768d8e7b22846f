/*
 * Writes bytes to a file encrypted with DES in ECB mode with PKCS5 padding. The constructor opens
 * a second handle on the file and wraps it in a CipherOutputStream set to encrypt, and every write
 * overload forwards to that wrapper.
 */
package com.ibm.extremeblue.meet.crypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedFileOutputStream extends FileOutputStream {

        private CipherOutputStream cipherStream = null;
        private FileOutputStream rawStream = null;

        public EncryptedFileOutputStream(File fileToEncrypt)
                        throws FileNotFoundException {
                super(fileToEncrypt);
                rawStream = new FileOutputStream(fileToEncrypt);
                SecretKeySpec skeySpec = new SecretKeySpec("CHANGEME".getBytes(), "DES");
                Cipher cipher = null;
                try {
                        cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                cipherStream = new CipherOutputStream(rawStream, cipher);
        }

        @Override
        public final void write(byte[] b, int off, int len) throws IOException {

                cipherStream.write(b, off, len);
        }

        @Override
        public final void write(byte[] b) throws IOException {
                cipherStream.write(b);
        }

        @Override
        public final void write(int b) throws IOException {
                cipherStream.write(b);

        }

        @Override
        public final void close() throws IOException {
                // The last, padded block is produced only when cipherStream is closed, since that
                // close finishes the cipher. Flushing first pushes out whole blocks that are
                // already enciphered, so if close is never called the file is missing its final
                // block.
                cipherStream.flush();
                rawStream.flush();
                cipherStream.close();
                rawStream.close();
                super.close();
        }
}
