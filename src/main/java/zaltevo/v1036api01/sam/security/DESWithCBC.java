/*
 * Wraps one DES/CBC/NoPadding cipher. The constructor fixes the key, the direction and the
 * initialization vector. Each crypt call continues the same chain, so blocks must be passed in
 * order, each input must be a multiple of 8 bytes, and output must have room for it.
 */
package zaltevo.v1036api01.sam.security;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESWithCBC encrypts or decrypts 8-byte blocks with DES in CBC mode; the chaining
 * carries from one block to the next.
 */
class DESWithCBC
{
  private Cipher m_Cipher;

  DESWithCBC(byte[] key, boolean encrypting, byte[] initializationVector)
    throws NoSuchAlgorithmException
  {
    try
    {
      m_Cipher = Cipher.getInstance("DES/CBC/NoPadding");
      m_Cipher.init(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
        new SecretKeySpec(key, "DES"), new IvParameterSpec(initializationVector));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw e;
    }
    catch (GeneralSecurityException e)
    {
      // An invalid key or initialization vector surfaces as NoSuchAlgorithmException, the only
      // checked exception the constructor declares.
      throw new NoSuchAlgorithmException(e);
    }
  }

  void crypt(byte[] input, byte[] output)
  {
    try
    {
      m_Cipher.update(input, 0, input.length, output, 0);
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
