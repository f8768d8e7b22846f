/*
 * Presents a file encrypted with DES in ECB mode with PKCS5 padding as a stream of decrypted
 * bytes. The constructor opens a second handle on the file, wraps it in a CipherInputStream set to
 * decrypt, and each read overload forwards to that wrapper. close shuts the cipher stream, then
 * the raw handle, then the inherited handle.
 */
package com.ibm.extremeblue.meet.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedFileInputStream extends FileInputStream {

        private CipherInputStream cipherStream = null;
        private FileInputStream rawStream = null;

        public EncryptedFileInputStream(File fileToDecrypt)
                        throws FileNotFoundException {
                super(fileToDecrypt);
                rawStream = new FileInputStream(fileToDecrypt);
                SecretKeySpec skeySpec = new SecretKeySpec("CHANGEME".getBytes(), "DES");
                Cipher cipher = null;
                try {
                        cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                // Decryption happens as reads arrive: bytes are pulled from rawStream and
                // deciphered block by block, and the padding is removed once the end of the file
                // is reached.
                cipherStream = new CipherInputStream(rawStream, cipher);
        }

        @Override
        public final int read() throws IOException {

                return cipherStream.read();
        }

        @Override
        public final int read(byte[] b) throws IOException {
                return cipherStream.read(b);
        }

        @Override
        public final int read(byte[] b, int off, int len) throws IOException {
                return cipherStream.read(b, off, len);
        }

        @Override
        public final void close() throws IOException {
                cipherStream.close();
                rawStream.close();
                super.close();
        }

}
