package uk.co.zalvitec.context;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.plot.ColorPoint;
import uk.co.zalvitec.waves.component.WaveSynthesisException;

/**
 * Class holding an environment definition.
 */
public final class FileContext extends WaveContext {

    /**
     * Context file.
     */
    private File contextFile;

    /**
     * Constructor.
     *
     * @param contextFile the context file to use to initialise the context
     */
    public FileContext(final File contextFile)  {
        // Preflight the file contents to check that the file is readable.
        String contents = null;
        // An unreadable file is only logged here; the object is still built, but with an empty
        // path.
        try {
            contents = ColorPoint.readFileAsString(contextFile);
        } catch (final Exception e) {
            EDLLogger.getInstance().log(EDLLogger.ERROR,
                    "Cannot open context file: "
                    + contextFile.toString()
                    + ", " + e.getMessage());
        }

        // If file read was possible, create object.
        if (contents != null) {
            // Create file object.
            this.contextFile = contextFile;

            // Initialiser.
            try {
                // load and applyDefaults are called from the constructor, so contextFile must
                // already be set before this point.
                this.load();

                // Apply default values.
                this.applyDefaults();
            } catch (final WaveSynthesisException e) {
                EDLLogger.getInstance().log(EDLLogger.ERROR,
                        "Cannot initialise context: "
                        + contextFile.toString()
                        + ", " + e.getMessage());
            } catch (final IOException e) {
                EDLLogger.getInstance().log(EDLLogger.ERROR,
                        "Cannot initialise context: "
                        + contextFile.toString()
                        + ", " + e.getMessage());
            } catch (final NullPointerException e) {
                // A NullPointerException from missing defaults is caught so that one bad context
                // file does not stop construction.
                EDLLogger.getInstance().log(EDLLogger.ERROR,
                        "Cannot initialise context defaults: "
                        + contextFile.toString()
                        + ", " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Store an empty file.
            this.contextFile = new File("");
        }
    }

    /**
     * Constructor.
     *
     * @param contextElement the context element to load from
     */
    public FileContext(final Element contextElement) {
        super(contextElement);
        // An absent attribute comes back as an empty string, which gives an empty path.
        this.contextFile = new File(contextElement.getAttribute("contextfile"));
    }

    @Override
    public final Element toXML(final Document document) {
        final Element contextElement = super.toXML(document);
        contextElement.setAttribute("contextfile",
                this.contextFile.toString());
        return contextElement;
    }

    /**
     * Implementation: Load context.
     *
     * @param toolboxExperiment the toolbox experiment module to use
     */
    @Override
    public final void loadFrom(final Toolbox_Experiment toolboxExperiment)
            throws WaveSynthesisException {
        try {
            // The native toolbox is given an absolute path, so the result does not depend on its
            // own working directory.
            toolboxExperiment.initialise(this.contextFile.getAbsolutePath());
        } catch (final Exception e) {
            EDLLogger.logError("Can't initialise "
                    + this.contextFile.getPath() + " " + e.getMessage());
            // Every failure, including runtime ones, is turned into the checked
            // WaveSynthesisException after it is logged.
            throw new WaveSynthesisException(
                    "Can't initialise "
                    + this.contextFile.getPath() + " " + e.getMessage());
        }
        return;
    }

    /**
     * Implementation: Load context.
     *
     * @param toolboxAnalysis the toolbox analysis module to use
     */
    @Override
    public final void loadFrom(final Toolbox_Analysis toolboxAnalysis)
            throws WaveSynthesisException {
        try {
            toolboxAnalysis.initialise(this.contextFile.getAbsolutePath());
        } catch (final Exception e) {
            EDLLogger.logError("Can't initialise "
                    + this.contextFile.getPath() + " " + e.getMessage());
            throw new WaveSynthesisException(
                    "Can't initialise "
                    + this.contextFile.getPath() + " " + e.getMessage());
        }
        return;
    }

     /**
     * Overridden base class method.
     *
     * @param o the object to test
     * @return true if objects are equal
     */
     @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof FileContext)) {
            return false;
        }
        // Equality needs both the same display string and the same file, which matches the two
        // inputs used in hashCode.
        if (!o.toString().equals(this.toString())
                || !((FileContext) o).contextFile.equals(this.contextFile)) {
            return false;
        }
        return true;
    }

    /**
     * Overridden base class method.
     */
    @Override
    public final int hashCode() {
        int hash = 5;
        // This uses the same fields as equals, so equal objects always hash alike.
        hash = 97 * hash + (this.toString() != null
                ? this.toString().hashCode()
                : 0 );
        hash = 97 * hash + (this.contextFile != null
                ? this.contextFile.hashCode()
                : 0 );
        return hash;
    }
}
