/*
 * RecyclerView adapter for discovery questions, each shown in a tile that holds a question view
 * and a results view. Items are keyed by remote id, which is also the stable item id, and addItems
 * skips questions whose id is already present. Taps in a tile become DiscoveryActionListener calls
 * that carry the question's remote id. A vote first raises the like count of the chosen option
 * locally and rebinds the results view. The lookup methods return null rather than throwing for an
 * empty list, an index past the end or an unknown id.
 */
package com.talvafen.trove.fragment.discovery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvafen.trove.R;
import com.talvafen.trove.data.enums.PaymentSplit;
import com.talvafen.trove.views.discovery.DiscoveryQuestionViewGroup;
import com.talvafen.trove.views.discovery.DiscoveryResultsViewGroup;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryAdapter.QuestionViewHolder>
{
    /**
     * Receives user actions; each call carries the remote id of the question acted on.
     */
    public interface DiscoveryActionListener
    {
        void onVote( long questionId, PaymentSplit split );

        void onSkip( long questionId );

        void onShare( long questionId );
    }

    private final Context context;
    private final List<DiscoveryQuestion> items;
    private final RecyclerView recyclerView;
    private final DiscoveryActionListener listener;

    public DiscoveryAdapter( Context context, RecyclerView recyclerView, DiscoveryActionListener listener )
    {
        this.context = context;
        this.items = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = listener;
        // Stable ids come from getItemId, which returns the remote id, so remote ids should be
        // unique among items.
        setHasStableIds( true );
    }

    /**
     * Builds a set of the current remote ids so addItems can check each new question with a hash
     * lookup.
     */
    private Set<Long> collectRemoteIds()
    {
        Set<Long> result = new HashSet<>();
        for ( DiscoveryQuestion item : items )
        {
            result.add( item.getRemoteId() );
        }
        return result;
    }

    /**
     * Unlike addItems, this method makes no remote id check.
     */
    public void insertItem( int position, DiscoveryQuestion item )
    {
        items.add( position, item );
        notifyItemInserted( position );
    }

    public void addItems( List<DiscoveryQuestion> newItems )
    {
        if ( newItems != null )
        {
            int previousSize = this.items.size();
            if ( ! newItems.isEmpty() )
            {
                // The ids are collected once, before the loop. If newItems itself holds two
                // questions with the same id, both are added.
                Set<Long> challengeIds = collectRemoteIds();
                for ( DiscoveryQuestion item : newItems )
                {
                    if ( ! challengeIds.contains( item.getRemoteId() ) )
                    {
                        this.items.add( item );
                    }
                }
            }
            // Notifies only the appended tail. The count is zero when the list was empty or every
            // item was already present.
            notifyItemRangeInserted( previousSize, this.items.size() - previousSize );
        }
    }

    public void removeItem( int position )
    {
        this.items.remove( position );
        notifyItemRemoved( position );
    }

    @Override
    public QuestionViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( context ).inflate( R.layout.discovery_question_tile, parent, false );
        return new QuestionViewHolder( view );
    }

    @Override
    public void onBindViewHolder( final QuestionViewHolder viewHolder, final int position )
    {
        final DiscoveryQuestion question = items.get( position );
        viewHolder.questionView.bind( question );
        viewHolder.questionView.setOnDiscoveryClickListener( new DiscoveryQuestionViewGroup.QuestionListener()
        {
            @Override
            public void onItemClicked( PaymentSplit split )
            {
                // Any split other than FIRST counts for the second option: FIRST increments item
                // 0, and every other value increments item 1.
                if ( split == PaymentSplit.FIRST )
                {
                    question.getItems().get( 0 ).incrementCurrentLikes();
                }
                else
                {
                    question.getItems().get( 1 ).incrementCurrentLikes();
                }

                // Rebinding after the increment makes the results view show the updated counts.
                viewHolder.resultsView.bind( question );

                if ( listener != null )
                {
                    listener.onVote( question.getRemoteId(), split );
                }
            }

            @Override
            public void onReportProblemClicked()
            {
                listener.onSkip( question.getRemoteId() );
            }

            @Override
            public void onShareClicked()
            {
                listener.onShare( question.getRemoteId() );
            }
        } );

        // Hidden on each bind so a recycled holder does not show results left from the question it
        // held before.
        viewHolder.resultsView.setVisibility( View.GONE );
        viewHolder.resultsView.setOnShareClickListener( new DiscoveryResultsViewGroup.ShareListener()
        {
            @Override
            public void onShareClicked()
            {
                if ( listener != null )
                {
                    listener.onShare( question.getRemoteId() );
                }
            }
        } );

        // Registering a listener makes the tile clickable, but the click itself does nothing.
        viewHolder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( @SuppressWarnings( "unused" ) View v )
            {
            }
        } );
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public long getItemId( int position )
    {
        // The remote id is unboxed to a long and serves as the stable id enabled in the
        // constructor.
        return items.get( position ).getRemoteId();
    }

    public DiscoveryQuestion getFirstItem()
    {
        return items.size() == 0 ? null : items.get( 0 );
    }

    public DiscoveryQuestion getItem( int position )
    {
        // Returns null for a position at or past the end instead of throwing.
        return items.size() <= position ? null : items.get( position );
    }

    /**
     * A linear scan that returns the first question whose remote id equals remoteId, or null if
     * none matches. The long argument is autoboxed for equals, so ids compare by value.
     */
    public DiscoveryQuestion findItemByRemoteId( long remoteId )
    {
        DiscoveryQuestion result = null;
        for ( DiscoveryQuestion item : items )
        {
            if ( item.getRemoteId().equals( remoteId ) )
            {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Holds the question and results view groups found in the tile layout that onCreateViewHolder
     * inflates.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder
    {
        public final DiscoveryQuestionViewGroup questionView;
        public final DiscoveryResultsViewGroup resultsView;

        public QuestionViewHolder( View v )
        {
            super( v );
            this.questionView = (DiscoveryQuestionViewGroup) v.findViewById( R.id.discovery_question_tile_view_group );
            this.resultsView = (DiscoveryResultsViewGroup) v.findViewById( R.id.discovery_question_results_section );
        }
    }
}
