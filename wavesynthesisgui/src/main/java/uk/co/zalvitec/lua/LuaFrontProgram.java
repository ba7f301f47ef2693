package uk.co.zalvitec.lua;

import java.util.Map;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.w3c.dom.Element;

import uk.co.zalvitec.waves.component.WaveSynthesisException;

/**
 * Lua program that, when evaluated, returns a table of fronts
 */
public final class LuaFrontProgram extends AbstractLuaProgram
{
  /**
   * The number of lines of the prelude that is prepended to getProgram
   */
  private final static int preludeLineCount = "function Front(pFreq, pAmp, pAngle, pPhase)\nreturn {freq = pFreq, amp = pAmp, angle = pAngle, phase = pPhase}\nend\nfunction Fronth(pHarmonic, pAmp, pAngle, pPhase)\nreturn {harmonic = pHarmonic, amp = pAmp, angle = pAngle, phase = pPhase}\nend\nfunction FreqToHarmonic(pFreq)\nreturn math.floor(0.5+(pFreq*repeat_time))\nend\nfunction HarmonicToFreq(pHarmonic)\nreturn pHarmonic/repeat_time\nend\n".split("\n").length;

  /**
   * Creates an empty program
   */
  public LuaFrontProgram()
  {
    super();
  }

  /**
   * Constructor that generates a piece of Lua from XML source
   *
   * @param source the XML source for a LuaFrontProgram
   */
  public LuaFrontProgram(final Element source)
  {
    super(source);
  }

  /**
   * Evaluates this program after the prelude of front helper functions
   * @param variables the data to set as global variables in the Lua process
   * @return a table of fronts
   * @throws WaveSynthesisException if the lua evaluation fails
   */
  public final LuaTable evaluateFronts(final Map<String,?> variables)
    throws WaveSynthesisException
  {
    LuaTable result;

    try
    {
      final ScriptEngineManager manager = new ScriptEngineManager();
      final ScriptEngine engine = manager.getEngineByExtension(".lua");
      final Compilable compilable = (Compilable)engine;
      // The prelude text must match the string used for preludeLineCount exactly, since error line
      // numbers are shifted by that count to point into the user's program.
      final CompiledScript script =
        compilable.compile("function Front(pFreq, pAmp, pAngle, pPhase)\nreturn {freq = pFreq, amp = pAmp, angle = pAngle, phase = pPhase}\nend\nfunction Fronth(pHarmonic, pAmp, pAngle, pPhase)\nreturn {harmonic = pHarmonic, amp = pAmp, angle = pAngle, phase = pPhase}\nend\nfunction FreqToHarmonic(pFreq)\nreturn math.floor(0.5+(pFreq*repeat_time))\nend\nfunction HarmonicToFreq(pHarmonic)\nreturn pHarmonic/repeat_time\nend\n"+this.getProgram());
      final Bindings bindings = engine.createBindings();

      // Each entry becomes a Lua global for this run only; fresh bindings per call mean no
      // variables carry over between evaluations.
      for(final Map.Entry<String,?> variable : variables.entrySet())
      {
        bindings.put(variable.getKey(), variable.getValue());
      }

      // Returning nil or a number falls through to the else branch; a nil result makes o null
      // and is reported as nil there.
      final Object o = script.eval(bindings);

      if (o instanceof LuaTable)
      {
        result = (LuaTable)o;
      }
      else
      {
        throw new WaveSynthesisException(
          "Lua program did not return a table of fronts, returned a "+
            (o == null ? "nil" : o.getClass().toString())
        );
      }
    }
    catch (final ScriptException e)
    {
      // Subtracting the prelude length makes line 1 the first line of getProgram; a failure inside
      // the prelude itself would give zero or a negative line.
      throw new WaveSynthesisException(
        "Script Exception: "+
          e.getMessage()+
          " (" +
          (
            e.getLineNumber()-
            LuaFrontProgram.preludeLineCount
          )+
          ", " +
          e.getColumnNumber()+
          ")"
      );
    }
    catch (final LuaError e)
    {
      // LuaError is unchecked, so it is caught separately from ScriptException to keep the Lua
      // message without the prelude offset.
      throw new WaveSynthesisException("Lua Error: "+e.getMessage());
    }
    catch(final Exception e)
    {
      // Any other failure, including a missing Lua engine or the Compilable cast, is wrapped so
      // callers only see WaveSynthesisException.
      throw new WaveSynthesisException(
        "Unknown exception: "+
          e.getMessage()+
          " "+
          e.getClass().toString()
      );
    }

    return result;
  }
}
