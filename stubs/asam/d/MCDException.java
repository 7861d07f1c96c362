/*
 * Stand-in for the ASAM MCD-3D API, which no package registry serves: the checked base exception
 * of the MCD calls, with only the constructors that the project's exceptions use.
 */
package asam.d;

public class MCDException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param pMessage the message
     */
    public MCDException(String pMessage)
    {
        super(pMessage);
    }

    /**
     * @param pMessage the message
     * @param pCause the cause
     */
    public MCDException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
}
