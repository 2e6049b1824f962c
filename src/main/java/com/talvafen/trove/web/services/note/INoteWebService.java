/*
 * Contract for a treasure's notes: list, add, update and delete, each returning the Volley request
 * built for the given listeners.
 */
package com.talvafen.trove.web.services.note;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.common.note.AddNoteRequest;
import com.talvafen.trove.web.common.note.UpdateNoteRequest;

public interface INoteWebService {

	/**
	 * The treasure id is a string here, while update and delete identify a note by a Long.
	 */
	public Request requestGetNotes(String treasureId, Response.Listener listener, Response.ErrorListener errorListener);
	
	public Request requestAddNote(AddNoteRequest addNote, Response.Listener listener, Response.ErrorListener errorListener);
	
	public Request requestUpdateNote(Long id, UpdateNoteRequest updateNote, Response.Listener listener, Response.ErrorListener errorListener);
	
	public Request requestDeleteNote(Long id, Response.Listener listener, Response.ErrorListener errorListener);

}
