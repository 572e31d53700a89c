/*
 * Encrypts and decrypts whole files with triple-DES (DESede) in CBC mode, and scrambles the head
 * of a file in place with XOR. encryptFile and decryptFile each get a ready cipher from
 * initAESCipher and stream the file through it in 1024-byte chunks. Both directions use the same
 * fixed IV and a key string from the caller, so a file decrypts only with the key that encrypted
 * it. MP4Encrypt works on its own: it XORs each leading byte with its offset, so two calls on the
 * same file restore the original bytes. Errors are printed and swallowed, so callers must check
 * the returned file or flag.
 */
package com.teldeto.train.comm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DESede算法对文件进行加密解密
 *
 */
public class AesFile {

        /**
         * CBC with DESede needs an 8-byte IV, and encryption and decryption must use this same
         * value or the first block will not decrypt correctly.
         */
        private static final String iv = "01234567";//加密向量
        /**
         * Number of leading bytes MP4Encrypt scrambles: 160 + 8 = 168.
         */
        private final int REVERSE_LENGTH = 160+8;
        
        /**
         * Returns a cipher set up for cipherMode (Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE), or
         * null when any step throws. One such case is a key whose default-charset bytes are fewer
         * than the 24 that DESedeKeySpec requires; only the first 24 bytes become the key.
         */
        public Cipher initAESCipher(String sKey,int cipherMode) {
                Cipher cipher = null;
                try {
                        DESedeKeySpec spec = new DESedeKeySpec(sKey.getBytes());

                        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
                        Key deskey = keyfactory.generateSecret(spec);
                        cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
                        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
                        cipher.init(cipherMode, deskey, ips);
                } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                } catch (InvalidKeyException e) {
                        e.printStackTrace();
                } catch(Exception ex){
                        ex.printStackTrace();
                }

                return cipher;
        }

        /**
         * 
         * Method: encryptFile <p>
         * @param soureceFile
         * @param fileStr
         * @param sKey
         * @return  File
         *
         */
        public File encryptFile(File soureceFile,String fileStr,String sKey){
                // The result stays null only when the source cannot be opened, because the output
                // File is created after the input stream. If the output cannot be opened, the File
                // is still returned even though nothing was written.
                File encrypfile        = null;
                InputStream is                = null;
                OutputStream os                = null;
                try{
                        is = new FileInputStream(soureceFile);
                        encrypfile = new File(fileStr);
                        os = new FileOutputStream(encrypfile);
                        Cipher cipher = initAESCipher(sKey, Cipher.ENCRYPT_MODE);
                        // Encryption happens as the stream is read, and end of stream adds the
                        // final padded block. The output is the input length rounded up to the
                        // next multiple of 8, with a full extra block when the input is already a
                        // multiple: 1000 bytes give 1008, and 1024 give 1032.
                        CipherInputStream cis                = new CipherInputStream(is, cipher);
                        int len                                        = 0;
                        byte[] cache                = new byte[1024];
                        while((len=cis.read(cache)) != -1){
                                os.write(cache, 0, len);
                                os.flush();
                        }
                        cis.close();
                }catch(FileNotFoundException ex){
                        ex.printStackTrace();
                }catch(IOException ex){
                        ex.printStackTrace();
                }finally{
                        try {
                                if (is != null) {
                                        is.close();
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                        try {
                                if (os != null) {
                                        os.close();
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                return encrypfile;
        }
        
        /**
         * 
         * Method: decryptFile <p>
         * @param soureceFile
         * @param fileStr
         * @param sKey
         * @return  File
         *
         */
        public File decryptFile(File soureceFile,String fileStr,String sKey){
                // The File is created before the source is opened, so it is returned even when the
                // source was missing or an IOException stopped the copy; the return value alone
                // does not show success.
                File decryptFile        = null;
                InputStream is             = null;
                OutputStream os                = null;
                try{
                        decryptFile        = new File(fileStr);
                        Cipher cipher = initAESCipher(sKey, Cipher.DECRYPT_MODE);
                        is = new FileInputStream(soureceFile);
                        os = new FileOutputStream(decryptFile);
                        //使用CipherOutputStream 解密
                        CipherOutputStream cos                = new CipherOutputStream(os, cipher);
                        int len                                     = 0;
                        byte[] cache                = new byte[1024];
                        
                        // read returns -1 only at end of file, so the loop passes every chunk,
                        // including the last short one, to the cipher.
                        while((len=is.read(cache)) >= 0){
                                cos.write(cache, 0, len);
                        }
                        // Closing cos runs the cipher's final step, which strips the PKCS5 padding
                        // and writes the last block of plaintext; without it that block would be
                        // missing from the output.
                        cos.close();
                        
                }catch(IOException ex){
                        ex.printStackTrace();
                } finally {
                        try {
                                if (is != null) {
                                        is.close();
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                        try {
                                if (os != null) {
                                        os.close();
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                return decryptFile;
        }
        
        /**
         * Opens the file read-write and XORs byte i with i for i from 0 to len-1, where len is
         * 168, or the file length when the file is shorter. Returns true when the pass completes
         * and false on any exception. XOR is its own inverse, so one call scrambles and a second
         * call restores: byte 5 holding 0x10 becomes 0x15 and then 0x10 again.
         */
        public boolean MP4Encrypt(String strFile) {
    		int len = REVERSE_LENGTH;
			boolean isMp4 = false;
	
	    	try {
	    		File f = new File(strFile);
	    		RandomAccessFile raf = new RandomAccessFile(f, "rw");
	    		long ret = raf.length();
	    		if(ret < REVERSE_LENGTH) {
	    			len = (int)ret;
	    		}
				FileChannel channel = raf.getChannel();
				MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, REVERSE_LENGTH);
				for(int i=0;i<len;i++){
					byte tmp = buffer.get(i);
					// The cast keeps the low 8 bits, so offsets 128 to 167 still act as a single
					// byte: at offset 160 (0xA0), 0x00 becomes 0xA0.
					tmp = (byte)(tmp ^ i);
					buffer.put(i, tmp);
				}
			    // force writes the changed bytes back to the file before the channel and the file
			    // are closed.
			    buffer.force();
			    buffer.clear();
			    channel.close();
			    raf.close();
			    isMp4 = true;
			} catch (Exception e) {
				isMp4 = false;
				e.printStackTrace();
			}
		    return isMp4;
	    }
        
        /**
         * Runs decryptFile on fixed paths with a fixed key string.
         */
        public static void main(String[] args) {
                File file2 = new File("c://update333.db3");
                
                new AesFile().decryptFile(file2, "c://bbbbbcc.db3", "PLACEHOLDER_KEY_0123456789ABCDEF");//密钥
        
        }
}
