package uk.co.zalvitec.context;

import java.util.List;

/**
 * Interface for containers which hold sets of N numbered parameter elements.
 */
public interface ElementContainer {

    /**
     * Method to return elements.
     *
     * @return elements
     */
    List<? extends NumberedParameterSet> getElements();

}
