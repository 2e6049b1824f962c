/*
 * Mirrors the children of a Firebase query into two parallel lists, keys and models, in which
 * index i of each belongs to the same child. The ChildEventListener registered in the constructor
 * adds, replaces, removes or moves entries and then calls notifyDataSetChanged. getCount, getItem
 * and getView read only the models list. Listening starts when the adapter is built and lasts
 * until cleanup.
 */
package com.talvafen.trove.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the children of a Firebase query, kept live and in the query's order. Each
 * child is read as modelClass; subclasses draw the rows. cleanup() stops listening.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private final Query query;
    private final Class<T> modelClass;
    private final LayoutInflater inflater;
    private final List<T> models = new ArrayList<T>();
    /**
     * Parallel to models: every add and remove touches both lists at the same index, which the
     * lookups by key rely on.
     */
    private final List<String> keys = new ArrayList<String>();
    /**
     * The instance returned by addChildEventListener, kept so cleanup removes exactly this
     * listener.
     */
    private final ChildEventListener listener;

    public FirebaseListAdapter(Query query, Class<T> modelClass, LayoutInflater inflater) {
        this.query = query;
        this.modelClass = modelClass;
        this.inflater = inflater;
        this.listener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                insert(snapshot, previousChildName);
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                // A key that is not in the list is ignored rather than added.
                int index = keys.indexOf(snapshot.getKey());
                if (index >= 0) {
                    models.set(index, snapshot.getValue(modelClass));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int index = keys.indexOf(snapshot.getKey());
                if (index >= 0) {
                    keys.remove(index);
                    models.remove(index);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                // The child is removed and then reinserted after its new previous sibling; an
                // unknown key is simply inserted.
                int index = keys.indexOf(snapshot.getKey());
                if (index >= 0) {
                    keys.remove(index);
                    models.remove(index);
                }
                insert(snapshot, previousChildName);
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
    }

    /**
     * Puts the child right after previousChildName, or first when that is null.
     */
    private void insert(DataSnapshot snapshot, String previousChildName) {
        // indexOf gives -1 for an unknown name, so such a child also goes first; e.g. keys [a, b]
        // with previous a give index 1 and keys [a, new, b].
        int index = previousChildName == null ? 0 : keys.indexOf(previousChildName) + 1;
        keys.add(index, snapshot.getKey());
        models.add(index, snapshot.getValue(modelClass));
    }

    protected abstract View populateView(View view, ViewGroup viewGroup, LayoutInflater layoutInflater, T model);

    /**
     * Stops listening to the query.
     */
    public void cleanup() {
        query.removeEventListener(listener);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself, so a row's id changes when children before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may be null; populateView must then create the row, and it is given the
        // inflater for that.
        return populateView(convertView, parent, inflater, getItem(position));
    }
}
