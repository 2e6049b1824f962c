/*
 * Camera screen built on the CWAC camera fragment. It inflates a preview with capture, flash and
 * forward icons and a thumbnail grid, and passes taps to the host activity through
 * CameraActionListener. The thumbnail limit comes from the arguments that newInstance sets. Both
 * that limit and the position in the flash cycle are written in onSaveInstanceState and read back
 * in onCreateView. addThumbnail and setThumbnail push bitmaps into the grid's
 * CameraThumbnailAdapter, so they work only after onCreateView has built the grid.
 */
package com.talvafen.trove.fragment.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.commonsware.cwac.camera.CameraView;
import com.talvafen.trove.R;
import com.talvafen.trove.appstart.TroveApplication;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends com.commonsware.cwac.camera.CameraFragment
{
    /**
     * Callbacks sent to the host activity. onCreateView gets the listener by casting
     * getActivity(), so a host that does not implement this interface fails there with a
     * ClassCastException.
     */
    public interface CameraActionListener
    {
        public void onThumbnailSelected( int position );

        public void onCaptureClicked();

        public void onDoneClicked();
    }

    private static String maxThumbnailsKey = "max_num_thumbnails";

    private static String flashModeIndexKey = "flash_mode_index_key";

    private CameraActionListener listener;

    private GridView thumbnailGrid;
    private int maxThumbnails;
    /**
     * Position in the flash cycle. It grows by one on each flash tap and is never reset; the
     * list's get override reads it modulo the list size.
     */
    private Integer flashModeIndex = 0;
    private List<String> flashModes = new ArrayList<String>()
    {
        // Wraps the index so the flash modes cycle endlessly
        @Override
        public String get( int position )
        {
            // Example with three modes: index 4 gives 4 % 3 = 1, which is the second mode.
            return super.get( position % size() );
        }
    };

    public CameraFragment()
    {
        super();
    }

    /**
     * Stores the limit in the arguments bundle so the framework can hand it back when it recreates
     * the fragment.
     */
    public static CameraFragment newInstance( int maxThumbnails )
    {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt( maxThumbnailsKey, maxThumbnails );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
    {
        maxThumbnails = getArguments().getInt( maxThumbnailsKey );
        // When saved state is present, its values override the argument value and the field
        // default.
        if ( savedInstanceState != null )
        {
            maxThumbnails = savedInstanceState.getInt( maxThumbnailsKey, maxThumbnails );
            flashModeIndex = savedInstanceState.getInt( flashModeIndexKey, flashModeIndex );
        }

        View v = inflater.inflate( R.layout.fragment_camera, container, false );
        final CameraView mPreview = (CameraView) v.findViewById( R.id.camera_preview );

        listener = (CameraActionListener) getActivity();
        setCameraView( mPreview );

        // This order fixes the cycle: index 0 is ON, 1 is OFF, 2 is AUTO, and index 3 wraps back
        // to ON.
        flashModes.add( Camera.Parameters.FLASH_MODE_ON );
        flashModes.add( Camera.Parameters.FLASH_MODE_OFF );
        flashModes.add( Camera.Parameters.FLASH_MODE_AUTO );

        ImageView captureIcon = (ImageView) v.findViewById( R.id.take_picture_icon_imageview );
        ImageView flashIcon = (ImageView) v.findViewById( R.id.flash_icon );
        ImageView forwardIcon = (ImageView) v.findViewById( R.id.arrow_forward_icon );

        thumbnailGrid = (GridView) v.findViewById( R.id.thumbnail_listview );
        thumbnailGrid.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                listener.onThumbnailSelected( position );
            }
        } );
        CameraThumbnailAdapter adapter = new CameraThumbnailAdapter( getActivity(), maxThumbnails );
        thumbnailGrid.setAdapter( adapter );

        captureIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                try
                {
                    takePicture();
                }
                catch ( IllegalStateException ignored )
                {
                    Toast.makeText( getActivity(),
                            TroveApplication.getAppContext().getString( R.string.camera_toast_error ), Toast.LENGTH_SHORT ).show();
                }
                // Runs even when takePicture threw and the error toast was shown.
                listener.onCaptureClicked();
            }
        } );
        forwardIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                listener.onDoneClicked();
            }
        } );
        flashIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The post-increment reads the current index and advances it for the next tap. For
                // example, index 0 applies ON and leaves 1, so the next tap applies OFF.
                String flashMode = flashModes.get( flashModeIndex++ );
                setFlashMode( flashMode );
                // The icon follows the mode just applied, not the mode the next tap will choose.
                if ( flashMode.equals( Camera.Parameters.FLASH_MODE_ON ) )
                {
                    ( (ImageView) v ).setImageResource( R.drawable.ic_flash_on_white_48dp );
                }
                else if ( flashMode.equals( Camera.Parameters.FLASH_MODE_AUTO ) )
                {
                    ( (ImageView) v ).setImageResource( R.drawable.ic_flash_auto_white_48dp );
                }
                else if ( flashMode.equals( Camera.Parameters.FLASH_MODE_OFF ) )
                {
                    ( (ImageView) v ).setImageResource( R.drawable.ic_flash_off_white_48dp );
                }
            }
        } );
        return v;
    }

    /**
     * Needs onCreateView to have run, because the grid is created there. notifyDataSetChanged
     * makes the grid redraw with the new bitmap.
     */
    public void addThumbnail( Bitmap bitmap )
    {
        ( (CameraThumbnailAdapter) thumbnailGrid.getAdapter() ).addBitmap( bitmap );
        ( (CameraThumbnailAdapter) thumbnailGrid.getAdapter() ).notifyDataSetChanged();
    }

    public void setThumbnail( int position, Bitmap bitmap )
    {
        ( (CameraThumbnailAdapter) thumbnailGrid.getAdapter() ).setBitmap( position, bitmap );
        ( (CameraThumbnailAdapter) thumbnailGrid.getAdapter() ).notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState( Bundle savedState )
    {
        // Saving the index keeps the flash cycle at the same point across recreation.
        savedState.putInt( maxThumbnailsKey, maxThumbnails );
        savedState.putInt( flashModeIndexKey, flashModeIndex );
        super.onSaveInstanceState( savedState );
    }
}
