/*
 * Maps each note operation onto one authenticated call of the base service: a GET of a treasure's
 * notes as an array, a POST of a new note, a PUT of an edit and a DELETE by id, with single-note
 * replies parsed as one note.
 */
package com.talvafen.trove.web.services.note;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.common.note.AddNoteRequest;
import com.talvafen.trove.web.common.note.NoteDTO;
import com.talvafen.trove.web.common.note.UpdateNoteRequest;
import com.talvafen.trove.web.services.BaseWebService;

public class NoteWebService extends BaseWebService implements INoteWebService {
	private static final String TAG = NoteWebService.class.getName();
	
	public NoteWebService(WebServiceLocator webServiceLocator) {
		super(webServiceLocator);
	}
	
	@Override
	public Request requestGetNotes(String treasureId, Response.Listener listener, Response.ErrorListener errorListener) {	
		
		// GET with no body; the reply is parsed as an array of notes.
		Request req = requestAuthGsonArray(Request.Method.GET, "/notes/treasure/" + treasureId, NoteDTO[].class, null, listener, errorListener);
		return req;		
	}
	
	@Override
	public Request requestAddNote(AddNoteRequest addNote, Response.Listener listener, Response.ErrorListener errorListener) {	
		
		// The add request object is sent as the body, and the reply is parsed as a single note.
		Request req = requestAuthGson(Request.Method.POST, "/notes", NoteDTO.class, addNote, listener, errorListener);
		return req;		
	}

	@Override
	public Request requestUpdateNote(Long id, UpdateNoteRequest updateNote, Response.Listener listener, Response.ErrorListener errorListener) {	
		
		// The note id goes in the path and the edit in the body; a null id throws before the
		// request exists.
		Request req = requestAuthGson(Request.Method.PUT, "/notes/" + id.toString(), NoteDTO.class, updateNote, listener, errorListener);
		return req;		
	}
	
	@Override
	public Request requestDeleteNote(Long id, Response.Listener listener, Response.ErrorListener errorListener) {	
		
		// DELETE has no body, yet the reply is still parsed as a note.
		Request req = requestAuthGson(Request.Method.DELETE, "/notes/" + id.toString(), NoteDTO.class, null, listener, errorListener);
		return req;		
	}
	
}
