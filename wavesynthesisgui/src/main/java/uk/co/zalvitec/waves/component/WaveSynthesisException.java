package uk.co.zalvitec.waves.component;

/**
 * Basic exception class to be thrown where problems occur during wave spectrum synthesis
 */
public class WaveSynthesisException extends Exception
{
  /**
   * Used where no detail message is available.
   */
  public WaveSynthesisException()
  {
    super();
  }
  
  public WaveSynthesisException(final String _message)
  {
    super(_message);
  }
}
