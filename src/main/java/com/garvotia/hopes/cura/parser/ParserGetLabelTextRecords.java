/*
 * Parses an XML string on a background thread with a SAX reader driven by
 * SaxHandlerGetLabelTextRecords, then passes the handler's ResponseGetLabelTextRecord, or a
 * ParserException, to the WebServiceInterface on the main thread. The handler fills its result
 * during parse, so getXMLData is read only after parse returns.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseGetLabelTextRecord;
import com.garvotia.hopes.cura.parser.handler.SaxHandlerGetLabelTextRecords;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ParserGetLabelTextRecords extends AsyncTask<Void, Void, Void>{
    private static final String TAG = "ParserGetLabelTextRecords";
    private String response;
    private WebServiceInterface callback;
    private int token;

    ArrayList<PatientProfile> listPatientProfiles;
    ResponseGetLabelTextRecord responseGetLabelTextRecord = null;
    PatientProfile patient = null;

    public ParserGetLabelTextRecords(String response, int token, WebServiceInterface callback){
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    ParserException parserException = null;

    @Override
    protected Void doInBackground(Void... params) {
        // A null response skips parsing and leaves responseGetLabelTextRecord null, so onParse
        // receives null rather than an error.
        if(response!=null){
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                try {
                    // Turns off external general and parameter entities so the document cannot
                    // pull in outside content; readers that reject these features continue with
                    // their defaults.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // parser does not support turning these features off
                }
                SaxHandlerGetLabelTextRecords handler = new SaxHandlerGetLabelTextRecords();
                xr.setContentHandler(handler);
                xr.parse(new InputSource(new StringReader(response)));
                // Read only after parse returns, once the handler has seen the whole document.
                responseGetLabelTextRecord = handler.getXMLData();
            }catch(Exception e){
                e.printStackTrace();
                // Parser setup failures, malformed XML and handler errors all end here and reach
                // the callback as one generic parser error.
                parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void async) {
        super.onPostExecute(async);
        if(parserException!=null){
            callback.onError(token, parserException);
        }else {
            callback.onParse(token, responseGetLabelTextRecord);
        }
    }
}
