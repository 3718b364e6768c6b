package zaltevo.v1035api01.sam.security;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * PBE for password. This uses PBE with SHA1 and DES-CBC.
 */
public class PBE 
{
    /**
     * Block size.
     */
    private static final int BLOCK_SIZE = 8;
    
    /**
     *  DES Engine.
     */
    private DESWithCBC m_DesEngine = null;
    
    /**
     * Encrypt if true, else decrypt.
     */
    private boolean m_Encrypting;
    
    /**
     * Constructor.
     */
    public PBE()
    {
    }

    /**
     * Inits the PBE key generator(s).
     * @param encrypt If true, setup for encryption, else decrypt.
     * @param password The password to be encrypted.
     * @param salt The salt to use for the PBE cipher.
     * @param iterCount The number of times the algorithm is applied.
     */
    public void init(boolean encrypt, byte[] password, byte[] salt, int iterCount)
        throws NoSuchAlgorithmException
    {
        // The key and the IV are each 8 bytes, one DES block.
        byte[] key         = new byte[8];
        byte[] initialIV   = new byte[8];
        byte[] byteDigest;
        
        MessageDigest digest = MessageDigest.getInstance("SHA");
        m_Encrypting = encrypt;
            
        // The PBE algorithm:
        // T1 = Hash (string, salt)
        // T2 = Hash (T1, count)
        
        digest.update(password);
        // The salt must hold at least 8 bytes. Extra bytes are ignored, and a shorter salt makes
        // update throw IllegalArgumentException.
        digest.update(salt, 0, 8);    // Only do 8 bytes of salt.
        // Each pass finishes and resets the digest, then feeds that result back in, so the hash is
        // applied iterCount times in all. An iterCount of 0 or 1 gives a single hash.
        for (int i = 1; i < iterCount; i++)
        {
            digest.update(digest.digest());
        }
        
        byteDigest = digest.digest();
        System.arraycopy(byteDigest, 0, key, 0, 8);
        // SHA-1 gives 20 bytes. Bytes 0-7 become the key and bytes 12-19 the IV, so the two never
        // overlap.
        System.arraycopy(byteDigest, byteDigest.length - 8, initialIV, 0, 8);
        m_DesEngine = new DESWithCBC(key, encrypt, initialIV);
    }

    /**
     * Performs actual encrypting and decrypting with the algorithm
     * @param desInput An input array to either decrypt or encrypt
     */
    public byte[] crypt(byte[] desInput) throws InvalidParameterException
    {
        int      formatInputIndex  = 0;
        int      outputIndex       = 0;
        byte[]   desInputBlock;
        byte[]   desOutputBlock;
        byte[]   formatOutput;

        desInputBlock  = new byte[BLOCK_SIZE];
        desOutputBlock = new byte[BLOCK_SIZE];
        // Ciphertext is always whole blocks, so decrypt input that is not a multiple of 8 is
        // rejected before any block is processed.
        if (!m_Encrypting && desInput.length % BLOCK_SIZE != 0)
        {
            throw new InvalidParameterException("Invalid input buffer size");
        }
        
        int bufSize;
        // Encrypting always adds 1 to 8 pad bytes. For example, 13 bytes grow to 16, and 16 bytes
        // grow to 24 with a full block of eights.
        if (m_Encrypting)
        {
            // Round up to next BLOCK_SIZE boundary.
            bufSize = desInput.length + (BLOCK_SIZE - desInput.length % BLOCK_SIZE);
        }
        else
        {
            bufSize = desInput.length;
        }
        formatOutput = new byte[bufSize];   
        
        // Catch things that are larger than BLOCK_SIZE byte blocks first. If there
        // are any remaining, deal with them in next block.
        while(desInput.length - formatInputIndex >= BLOCK_SIZE)
        {
            System.arraycopy(desInput, formatInputIndex, desInputBlock, 0, BLOCK_SIZE);
            m_DesEngine.crypt(desInputBlock, desOutputBlock);
            System.arraycopy(desOutputBlock, 0, formatOutput, outputIndex, BLOCK_SIZE);
            formatInputIndex += BLOCK_SIZE;
            outputIndex      += BLOCK_SIZE;
        }
        if (m_Encrypting)
        {
            // Pad the remaining bytes out with the appropriate value.
            int padValue = (byte)(BLOCK_SIZE - (desInput.length - formatInputIndex)); 
            // Copies the 0 to 7 leftover bytes, then fills the rest with the pad count. For
            // example, 5 leftover bytes get three bytes of value 3, and empty input gives one
            // block of eights.
            System.arraycopy(desInput, formatInputIndex, desInputBlock, 0, desInput.length - formatInputIndex);
            for (int i = desInput.length - formatInputIndex; i < BLOCK_SIZE; i++)
            {
                desInputBlock[i] = (byte)padValue;
            }
            m_DesEngine.crypt(desInputBlock, desOutputBlock);
            System.arraycopy(desOutputBlock, 0, formatOutput, outputIndex, BLOCK_SIZE);
        }
        else
        {
            // Check the padding.
            byte padValue = formatOutput[formatOutput.length - 1];

            // The last decrypted byte gives the pad length, which must be 1 to 8 as the encrypt
            // path writes it; any other value is rejected.
            if (padValue < 1 || padValue > 8)
            {
                throw new InvalidParameterException("Invalid pad value in input");
            }
            for (int i = 1; i < padValue; i++)
            {
                if (formatOutput[formatOutput.length - 1 - i] != padValue)
                {
                    throw new InvalidParameterException("Mismatched pad bytes in input");
                }
            }

            // Remove the padding
            byte[] oldBuf = formatOutput;
            // Drops the pad, so decrypt returns exactly the bytes that were encrypted.
            formatOutput = new byte[oldBuf.length - padValue];
            System.arraycopy(oldBuf, 0, formatOutput, 0, formatOutput.length);
        }

        return formatOutput;
    }
}
