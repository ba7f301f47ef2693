package uk.co.zalvitec.xml;

/**
 * Checked exception for failures while reading an XML document back into objects.
 */
public final class XMLException extends Exception {

	public XMLException(String error) {
		super(error);
	}

}
