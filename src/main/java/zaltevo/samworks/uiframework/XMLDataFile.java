package zaltevo.samworks.uiframework;

import zaltevo.trace.Trace;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * This class is used to encapsulate a XML data file.
 */
public class XMLDataFile implements ErrorHandler
{

  private String m_URLPath;

  public XMLDataFile(String urlPath)
  {
    m_URLPath = urlPath;
  }

  /**
   * Load the XML data supplied by the URL path
   */
   public void loadData(ContentHandler dataHandler)
          throws SAXException, IOException
   {
     XMLReader parser;


     // use a validating, non-namespace-aware parser
     SAXParserFactory factory = SAXParserFactory.newInstance();
     factory.setNamespaceAware(false);
     // Validation is on, so the document's DTD is checked and problems reach the error methods
     // below.
     factory.setValidating(true);
     // Parse the input
     try
     {
        SAXParser saxParser = factory.newSAXParser();
        parser = saxParser.getXMLReader();
     }
     catch (ParserConfigurationException pce)
     {
        Trace.println(79, "XML loading - Error initializing the XML parser.");
        // Wrapped so callers deal only with SAXException and IOException.
        throw new SAXException(pce);
     }
     parser.setContentHandler(dataHandler);
     // Parse errors go to this object's handler methods below.
     parser.setErrorHandler(this);
     // parse the URL specified
     try
     {
       parser.parse(m_URLPath);
     }
     catch (SAXParseException spe)
     {
       if (Trace.isTracing(79))
       {
         Trace.println(79, "XML Parsing - error parsing the XML file.");
         Trace.println(79, "   URI  = " + spe.getSystemId());
         Trace.println(79, "   Column  = " + spe.getColumnNumber());
         Trace.println(79, "   line = " + spe.getLineNumber());
       }
       // Rethrown after tracing so the caller still sees the failure.
       throw spe;
     }
   }

   // implement the SAX error handler methods
   public void error(SAXParseException exception) throws SAXException
   {
     // Non-fatal errors are only traced, so parsing carries on past validation errors.
     print(79, exception, "Error");
   }

   public void fatalError(SAXParseException exception) throws SAXException
   {
     print(79, exception, "Fatal Error");
     // all fatal errors cause our parsing to die through a thrown SAXParseException
     throw exception;
   }

   public void warning(SAXParseException exception) throws SAXException
   {
     // Warnings use a different trace level from errors.
     print(54, exception, "Warning");
   }

   // output an exception
   private void print(int traceLevel, SAXParseException exception, String type)
   {
     if (Trace.isTracing(traceLevel))
     {
       Trace.println(traceLevel, "XML Parsing - " + type + " parsing the XML file.");
       Trace.println(traceLevel, "   URI  = " + exception.getSystemId());
       Trace.println(traceLevel, "   line = " + exception.getLineNumber());
       Trace.printStackTrace(traceLevel, exception);
     }
    }
}
