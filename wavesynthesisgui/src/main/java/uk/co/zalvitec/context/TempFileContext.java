package uk.co.zalvitec.context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.co.zalvitec.GuiLib.EDLLogger;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Analysis;
import uk.co.zalvitec.ToolboxNativeLibrary.Toolbox_Experiment;
import uk.co.zalvitec.waves.component.WaveSynthesisException;

/**
 * Class holding an environment definition.
 */
public final class TempFileContext extends WaveContext {

    /**
     * Context file contents.
     */
    private final String contents;

    /**
     * Constructor.
     *
     * @param fileContents the context file contents to initialise the context
     */
    public TempFileContext(final String fileContents) {
        // With null contents, no load happens and an empty string is stored, so equals and toXML
        // never meet a null value.
        if (fileContents != null) {
            // Store contents.
            this.contents = fileContents;

            // Initialiser.
            try {
                this.load();

                // Apply default values.
                this.applyDefaults();
            } catch (final Exception e) {
                // Any failure is only logged; the object exists but may be incompletely
                // initialised.
                EDLLogger.getInstance().log(EDLLogger.ERROR,
                        "Cannot initialise context: "
                        + fileContents.toString()
                        + ", " + e.getMessage());
            }
        } else {
            // Store empty contents.
            this.contents = "";
        }
    }

    /**
     * Constructor.
     *
     * @param contextElement the context element to load from
     */
    public TempFileContext(final Element contextElement) {
        super(contextElement);
        // The whole context file is stored in an attribute, so the experiment XML is
        // self-contained and needs no external file.
        this.contents = contextElement.getAttribute("contextfilecontents");
    }

    /**
     * Makes a new file in the temporary folder, named after the context, so no file of the user's
     * is overwritten.
     *
     * @return the new empty file
     */
    private File createContextFile() throws WaveSynthesisException {
        try {
            return File.createTempFile("context", "-" + this.contextName);
        } catch (final IOException e) {
            throw new WaveSynthesisException(
                    "Cannot initialise context, error creating temporary file: "
                    + e.getMessage());
        }
    }

    /**
     * Implementation: Load context.
     *
     * @param toolboxExperiment the toolbox experiment module to use
     */
    @Override
    public final void loadFrom(final Toolbox_Experiment toolboxExperiment)
    throws WaveSynthesisException {

        // Make a new temporary file named after the context.
        final File contextFile = createContextFile();

        // Save contents to temporary file.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(contextFile));
            out.append(contents);
            // The writer is closed before initialise runs, so the contents are flushed to disk
            // first.
            out.close();
            EDLLogger.logInfo("Created temporary context file: "
                    + contextFile.getPath());
        } catch (final IOException e) {
            EDLLogger.logError("Can't write temporary context file "
                    + contextFile.getPath() + " " + e.getMessage());
            // If the write fails, out is closed in the finally block below.
            throw new WaveSynthesisException(
                    "Cannot initialise context, error creating temporary file: "
                    + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException closeError) {
                    EDLLogger.logWarning("Unable to close temporary context file: "
                            + contextFile.getPath());
                }
            }
        }

        // Try to load data into toolbox object.
        try {
            toolboxExperiment.initialise(contextFile.getAbsolutePath());
        } catch (final Exception e) {
            EDLLogger.logError("Can't initialise "
                    + contextFile.getPath() + " " + e.getMessage());
            // If initialise throws, the temporary file is deleted before the method exits.
            contextFile.delete();
            throw new WaveSynthesisException(
                    "Can't initialise "
                    + contextFile.getPath() + " " + e.getMessage());
        }

        // Delete temporary file.
        try {
            EDLLogger.logInfo("Removing temporary context file: "
                    + contextFile.getPath());
            // delete reports failure by returning false rather than throwing, so the warning below
            // normally does not fire.
            contextFile.delete();
        } catch (final Exception e) {
            EDLLogger.logWarning(
                    "Unable to delete temporary context file: "
                    + contextFile.getPath());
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
        // Make a new temporary file named after the context.
        final File contextFile = createContextFile();

        // Save contents to temporary file.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(contextFile));
            out.append(contents);
            out.close();
            EDLLogger.logInfo("Created temporary context file: "
                    + contextFile.getPath());
        } catch (final IOException e) {
            EDLLogger.logError("Can't write temporary context file "
                    + contextFile.getPath() + " " + e.getMessage());
            throw new WaveSynthesisException(
                    "Cannot initialise context, error creating temporary file: "
                    + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException closeError) {
                    EDLLogger.logWarning("Unable to close temporary context file: "
                            + contextFile.getPath());
                }
            }
        }

        // Load temporary file into toolbox module.
        try {
            toolboxAnalysis.initialise(contextFile.getAbsolutePath());
        } catch (final Exception e) {
            EDLLogger.logError("Can't initialise "
                    + contextFile.getPath() + " " + e.getMessage());
            contextFile.delete();
            throw new WaveSynthesisException(
                    "Can't initialise "
                    + contextFile.getPath() + " " + e.getMessage());
        }

        // Delete temporary file.
        try {
            EDLLogger.logInfo("Removing temporary context file: "
                    + contextFile.getPath());
            contextFile.delete();
        } catch (final Exception e) {
            EDLLogger.logWarning(
                    "Unable to delete temporary context file: "
                    + contextFile.getPath());
        }
        return;
    }

    @Override
    public final Element toXML(final Document document) {
        final Element contextElement = super.toXML(document);
        contextElement.setAttribute("contextfilecontents",
                this.contents);
        return contextElement;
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
        if (!(o instanceof TempFileContext)) {
            return false;
        }
        // Equality is based on the display string and the stored contents, the same fields that
        // hashCode uses.
        if (!o.toString().equals(this.toString())
                || !((TempFileContext) o).contents.equals(this.contents)) {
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
        hash = 97 * hash + (this.toString() != null
                ? this.toString().hashCode()
                : 0);
        hash = 97 * hash + (this.contents != null
                ? this.contents.hashCode()
                : 0);
        return hash;
    }
}
