/*
 * Adapter for the camera thumbnail grid, holding bitmaps in a BoundedList created with the maximum
 * thumbnail count. It reports one more slot than it holds, so after the stored bitmaps the grid
 * shows one empty slot. That slot is drawn the same way as a stored slot whose bitmap is null.
 * getItemViewType chooses between the two looks, and getView fills the layout to match, numbering
 * filled slots from one.
 */
package com.talvafen.trove.fragment.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.common.BoundedList;

public class CameraThumbnailAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private BoundedList<Bitmap> bitmaps;

    public CameraThumbnailAdapter( Context context, int maxThumbnails )
    {
        this.inflater = LayoutInflater.from( context );
        bitmaps = BoundedList.withMaxSize( maxThumbnails );
    }

    @Override
    public boolean isEmpty()
    {
        // Never empty, because getCount returns at least one.
        return false;
    }

    @Override
    public boolean isEnabled( int i )
    {
        return true;
    }

    @Override
    public int getViewTypeCount()
    {
        // Type 0 is a stored bitmap and type 1 is an empty slot.
        return 2;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    // Type 1 is an empty slot: a position past the end of the list or holding a null bitmap.
    @Override
    public int getItemViewType( int position )
    {
        // Example with two bitmaps: positions 0 and 1 give 0 unless their bitmap is null, and
        // position 2, the extra slot, gives 1.
        return position > ( bitmaps.size() - 1 ) ?
                1 :
                bitmaps.get( position ) == null ?
                        1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public int getCount()
    {
        // The extra one is the trailing empty slot, so three bitmaps show as four cells.
        return bitmaps.size() + 1;
    }

    @Override
    public Object getItem( int position )
    {
        return getBitmap( position );
    }

    public Bitmap getBitmap( int position )
    {
        return this.bitmaps.get( position );
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getView( int position, View v, ViewGroup parent )
    {
        // A recycled view is reused only if its root has the thumbnail id; otherwise a fresh
        // layout is inflated.
        if ( v == null || v.getId() != R.id.camera_thumbnail )
        {
            v = inflater.inflate( R.layout.camera_thumbnail, null );
        }

        if ( getItemViewType( position ) == 1 )
        {
            ImageView thumbnail = (ImageView) v.findViewById( R.id.thumbnail_imageview );
            thumbnail.setVisibility( View.VISIBLE );

            // Clears any framed background a filled slot left on a reused view. The next step
            // hides the number label.
            thumbnail.setBackground( null );

            TextView positionTextview = (TextView) v.findViewById( R.id.thumbnail_position_textview );
            positionTextview.setVisibility( View.GONE );
        }
        else
        {
            // The label shows the position plus one, so position 0 reads "1".
            Bitmap bitmap = getBitmap( position );
            ImageView thumbnail = (ImageView) v.findViewById( R.id.thumbnail_imageview );
            thumbnail.setBackground( v.getContext().getResources().getDrawable( R.drawable.thumbnail_background ) );
            thumbnail.setImageBitmap( bitmap );
            ( (TextView) v.findViewById( R.id.thumbnail_position_textview ) ).setText( Integer.toString( position + 1 ) );
        }
        return v;
    }

    public void addBitmap( Bitmap bitmap )
    {
        this.bitmaps.add( bitmap );
    }

    public void setBitmap( int position, Bitmap bitmap )
    {
        // The old bitmap is recycled only for positions below the last index. With three bitmaps,
        // positions 0 and 1 are recycled and position 2 is not. A recycled bitmap cannot be drawn
        // again, so callers must not keep using it.
        if ( position < ( bitmaps.size() - 1 ) )
        {
            Bitmap temp = bitmaps.get( position );
            if ( temp != null )
            {
                temp.recycle();
            }
        }
        this.bitmaps.setOrAppend( position, bitmap );
    }
}
