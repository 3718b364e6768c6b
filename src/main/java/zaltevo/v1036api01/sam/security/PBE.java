package zaltevo.v1036api01.sam.security;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * PBE implements Password Based Encryption.
 *
 * This implementation uses SHA and DES algorithms.
 *
 *
 */
public class PBE
{
  private static final int BLOCK_SIZE = 8;

  /**
   * Instance of DESWithCBC.
   */
  private DESWithCBC m_DesEngine = null;

  /**
   * Specifies mode of operation - encryption/decryption
   */
  private boolean m_Encrypting;

  /**
   * Derives a secret key from a salt and a password, and initializes DESWithCBC.
   * Uses SHA algorithm for MD.
   *
   * @param encrypting Specifies the mode of operation for the engine -
   * encryption(true)/decryption(false)
   * @param password
   * @param salt Params, which the secret key is generated from
   * @param iterationCount
   *
   * @see MessageDigest.getInstance
   */
  public void init(boolean encrypting, byte password[], byte[] salt, int iterationCount)
    throws NoSuchAlgorithmException
  {
    // "SHA" is SHA-1 with a 20-byte digest. The key and IV below each take 8 of those bytes.
    MessageDigest md = MessageDigest.getInstance("SHA");

    m_Encrypting = encrypting;

    md.update(password);
    // Only the first 8 bytes of salt are used. A salt shorter than 8 bytes makes this call throw.
    md.update(salt, 0, BLOCK_SIZE);

    // digest() resets the hasher, so each round hashes only the previous digest. An iterationCount
    // of 1 or less gives a single hash.
    for (int i = 1; i < iterationCount; i++)
    {
      md.update(md.digest());
    }

    byte [] derivedKey = md.digest();
    byte [] encryptionKey = new byte[BLOCK_SIZE];
    byte [] initializationVector = new byte[BLOCK_SIZE];

    // encryption key is the first 8 bytes from the derived key.
    System.arraycopy(derivedKey, 0, encryptionKey, 0, BLOCK_SIZE);

    // the last 8 bytes of the derived key are used as initialization vector
    // for the CBC mode of DES.
    System.arraycopy(derivedKey, derivedKey.length - BLOCK_SIZE,
      initializationVector, 0, BLOCK_SIZE);

    // init must run before crypt, because crypt uses this engine.
    m_DesEngine = new DESWithCBC(encryptionKey, m_Encrypting, initializationVector);
  }

  /**
   * Encrypts/decrypts data.
   *
   * @param input
   *
   * @return result of the operation
   *
   * @exception InvalidParameterException
   */
  public byte [] crypt(byte [] input)
    throws InvalidParameterException
  {
    int writePos = 0;
    int readPos = 0;
    byte [] srcBlock;
    byte [] outputData;
    byte [] resultBlock = new byte[BLOCK_SIZE];

    // Ciphertext is always whole 8-byte blocks. Plaintext can be any length.
    if (m_Encrypting == false && input.length % BLOCK_SIZE != 0)
    {
      // Invalid input buffer size
      throw new InvalidParameterException("Invalid input buffer size");
    }

    // allocate buffer for encrypted data
    outputData = new byte[(m_Encrypting == true)
      ? (input.length + (BLOCK_SIZE - input.length % BLOCK_SIZE)) : input.length];

    srcBlock = new byte[BLOCK_SIZE];

    while (input.length - readPos >= BLOCK_SIZE)
    {
      System.arraycopy(input, readPos, srcBlock, 0, BLOCK_SIZE);
      m_DesEngine.crypt(srcBlock, resultBlock);
      System.arraycopy(resultBlock, 0, outputData, writePos, BLOCK_SIZE);
      readPos+= BLOCK_SIZE;
      writePos+= BLOCK_SIZE;
    }

    // Note: if the operation is encryption then pad the remaining data into
    // a final block, else (in sense of decryption) check for valid pad in output
    if (m_Encrypting == true)
    {
      // The pad value equals the pad length, from 1 to 8. For example, 5 leftover bytes give three
      // bytes of value 3, and 0 leftover bytes give a full block of 8s.
      byte paddingValue = (byte)(BLOCK_SIZE - (input.length - readPos)); // pad block
      // copy remaining input
      System.arraycopy(input, readPos, srcBlock, 0, input.length - readPos);

      for (int i = (input.length - readPos); i < BLOCK_SIZE; i++)
      {
        srcBlock[i] = paddingValue;
      }

      m_DesEngine.crypt(srcBlock, resultBlock);
      System.arraycopy(resultBlock, 0, outputData, writePos, BLOCK_SIZE);
    }
    else
    {
      // strip padding
      byte paddingValue = outputData[outputData.length - 1];

      // The last byte gives the pad length. A byte above 127 reads as negative and is rejected
      // here.
      if (paddingValue < 1 || paddingValue > BLOCK_SIZE)
      {
        throw new InvalidParameterException("Invalid pad value in input");
      }

      // Every pad byte must equal the pad length, or decryption is rejected.
      for (int i = 1; i < paddingValue; i++)
      {
        if (outputData[outputData.length - 1 - i] != paddingValue)
        {
          throw new InvalidParameterException("Mismatched pad bytes in input");
        }
      }

      byte [] outputTemp = new byte[outputData.length - paddingValue];
      System.arraycopy(outputData, 0, outputTemp, 0, outputTemp.length);
      outputData = outputTemp;
    }

    return outputData;
  }
}
