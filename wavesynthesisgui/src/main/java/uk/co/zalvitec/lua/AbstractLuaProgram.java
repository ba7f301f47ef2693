package uk.co.zalvitec.lua;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for a Lua program that can be stored as XML
 */
public abstract class AbstractLuaProgram
{
  /**
   * String representing the lua program
   */
  private String program;

  /**
   * Creates an empty program
   */
  protected AbstractLuaProgram()
  {
  }

  /**
   * Constructor that generates a piece of Lua from XML source
   *
   * @param source the XML source for a AbstractLuaProgram
   */
  protected AbstractLuaProgram(final Element source)
  {
    // getAttribute gives an empty string, not null, when the attribute is absent.
    this.program = source.getAttribute("program");
  }

  /**
   * Mutator for the Lua program
   * @param program the lua program
   */
  public final void setProgram(final String program)
  {
    // Null is accepted here; the no-argument constructor also leaves the program null until this
    // is called.
    this.program = program;
  }

  /**
   * Accessor for the Lua program
   * @return the lua program
   */
  public final String getProgram()
  {
    return this.program;
  }

  /**
   * Writes this program to a LuaProgram XML element
   * @param doc the document used to create the element
   * @return the created element
   */
  public final Element toXML(final Document doc)
  {
    final Element result = doc.createElement("LuaProgram");
    // A null program is passed straight to setAttribute, so callers should set a program before
    // writing XML.
    result.setAttribute("program", this.program);

    return result;
  }
}
