/*
 * Encrypts and decrypts whole files with AES in CBC mode with PKCS5 padding, streaming through an
 * 8 KB buffer. Both file methods first get an initialised Cipher from createCipher, then copy
 * bytes between a plain stream and a cipher stream so the transform happens on the fly. Failures
 * are printed, not thrown: createCipher yields null, encryptFile returns false, and decryptFile
 * deletes its partial output.
 */
package com.lzy.okhttpserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileCipher {
    
    private static String ALGORITHM = "AES";
    /**
     * 16 bytes, the AES block size, which is the IV length CBC mode requires.
     */
    private static int IV_SIZE = 16;
    private static int BUFFER_SIZE = (1024*8);
    
    /**
     * Decrypts in into out; returns silently, without creating out, when no cipher can be built.
     */
    public static void decryptFile(File in,File out,String key)
    {
        byte[] buffer = new byte[BUFFER_SIZE];
        
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE,key);    
        if(cipher == null) return;
        
        BufferedOutputStream outStream = null;
        CipherInputStream cipherInStream = null;
        boolean success = false;
        
        try {
            cipherInStream = new CipherInputStream(
                    new BufferedInputStream(
                             new FileInputStream(in)), cipher);    
            outStream = new BufferedOutputStream(
                    new FileOutputStream(out));
     
            int numOfBytesRead;
            // read gives -1 only at end of stream; a zero-length read writes nothing and the loop
            // goes on.
            while((numOfBytesRead = cipherInStream.read(buffer, 0, BUFFER_SIZE)) >= 0) {
                outStream.write(buffer, 0, numOfBytesRead); 
            }
            
            // success
            outStream.flush();
            // Set only after the whole copy and flush succeed, so the finally block can tell
            // whether out holds a complete result.
            success = true;
           
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{

            if(cipherInStream != null){
                try {
                    cipherInStream.close();
                } catch (IOException e) {
                }
            }
            
            if(outStream != null){
                try {
                    try {
                        outStream.flush();
                    } catch (IOException e) {
                    }
                    outStream.close();
                } catch (IOException e) {                 
                }
                // Any exception left success false, so the partly written output is removed; this
                // runs only if out was opened.
                if(!success){
                    out.delete();
                }
            }
        }
    }
    
    /**
     * Returns true once every input byte has gone into the cipher stream; the final padded block
     * is written later, when the finally block closes that stream. PKCS5 rounds the output up to
     * the next multiple of 16 and always adds at least one byte: 20 bytes become 32, and 16 bytes
     * also become 32.
     */
    public static boolean encryptFile(File in,File out,String key)
    {
        
        byte[] buffer = new byte[BUFFER_SIZE];
        
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE,key);    
        if(cipher == null) return false;
  
        CipherOutputStream cipherOutStream = null;
        BufferedInputStream inStream = null;
        
        try {
            cipherOutStream =  new CipherOutputStream(
                    new BufferedOutputStream(
                             new FileOutputStream(out)), cipher);    
            inStream = new BufferedInputStream(
                    new FileInputStream(in));
     
            int numOfBytesRead;
            while((numOfBytesRead = inStream.read(buffer, 0, BUFFER_SIZE)) >= 0) {
                cipherOutStream.write(buffer, 0, numOfBytesRead); 
            }
            
            // success
            cipherOutStream.flush();
            return true;
           
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{

            if(cipherOutStream != null){
                try {
                    try {
                        cipherOutStream.flush();
                    } catch (IOException e) {
                    }
                    // Closing the CipherOutputStream finishes the cipher and writes the last
                    // block; an exception here is swallowed and does not change the value already
                    // returned.
                    cipherOutStream.close();
                } catch (IOException e) {                 
                }
            }
            
            if(inStream != null){
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }  
        }
        
        return false;  
    }
    
    /**
     * Builds a cipher for Cipher.ENCRYPT_MODE or DECRYPT_MODE, or returns null when the JCE
     * rejects the algorithm, padding, key or IV. A null key is not caught and throws from
     * getBytes.
     */
    public static Cipher createCipher(int mode,String key){
       
        byte[] ivData = new byte[IV_SIZE];
        // the spec copies the array, so the IV stays all zeros
        IvParameterSpec IV = new IvParameterSpec(ivData);
        
        byte[] keyData = key.getBytes();
        
        try {
            // init cipher
            Cipher cipher = Cipher.getInstance(ALGORITHM+"/CBC/PKCS5Padding");
            
            // key bytes, truncated or zero-padded to 16 bytes
            for(int i = 0; i < 16; i++){
            	// For example, key "abc" fills indices 0 to 2 with its three bytes and 3 to 15
            	// with zeros; a 20-byte key keeps only its first 16.
            	if(i < keyData.length){
            		ivData[i] = keyData[i];
            	} else {
            		ivData[i] = 0;
            	}
            }
            
            
            // ivData now holds the 16-byte AES-128 key.
            SecretKeySpec cipherKey = new SecretKeySpec(ivData, ALGORITHM);
            cipher.init(mode, cipherKey,IV);
            return cipher;
         
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
