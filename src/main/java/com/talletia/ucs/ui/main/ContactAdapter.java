/*
 * Feeds a filtered copy of the activity's contact list to a list view, one row per contact with a
 * name, a phone number and a status button. The constructor copies every contact into its own item
 * list. setFilter stores the search text and calls notifyDataSetChanged, which rebuilds that list
 * by substring match on name or phone before telling the view to redraw. Each row's status button
 * shows invite, add or added, and carries its contact as a tag so the shared InviteClickListener
 * can act on it.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.entity.ContactInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Adapter
final class ContactAdapter extends BaseAdapter
{
    final ContactActivity activity;

    private LayoutInflater inflater;

    /**
     * Working copy shown by the list. It is rebuilt from activity.contacts on each
     * notifyDataSetChanged, so changes made only to this list are lost on the next refresh.
     */
    private List items;

    /**
     * Current search text; an empty string means no filtering.
     */
    private String filter;

    public ContactAdapter(ContactActivity activity, Context context)
    {
        super();
        items = new ArrayList();
        filter = "";
        this.activity = activity;
        // Initial copy, so the list is filled before any filter or refresh call happens.
        Iterator iterator = activity.contacts.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ContactInfo contact = (ContactInfo)iterator.next();
            items.add(contact);
        }
        while (true);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setFilter(CharSequence charsequence)
    {
    	// charsequence must not be null, because toString is called on it before anything else.
    	FileLogger.debug(ContactActivity.TAG, "--- filter CharSequence = " + charsequence.toString());
        filter = charsequence.toString();
        notifyDataSetChanged();
    }

    @Override
	public final int getCount()
    {
        return items.size();
    }

    @Override
	public final Object getItem(int i)
    {
        // Indexes at or past the end return null instead of throwing; for example, index 5 with 5
        // items gives null.
        return i < items.size() ? items.get(i) : null;
    }

    @Override
	public final long getItemId(int i)
    {
        return i;
    }

    @Override
	public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ContactHolder holder;
        if (view == null)
        {
            holder = new ContactHolder(this);
            view = inflater.inflate(R.layout.view_contact_listitem, null);
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.phoneView = (TextView)view.findViewById(R.id.phone_number);
            holder.statusView = (TextView)view.findViewById(R.id.phone_status);
            // The listener is created once per inflated row and kept when the row is recycled,
            // because it reads its contact from the button's tag, which is set on every bind
            // below.
            holder.statusView.setOnClickListener(new InviteClickListener(this));

        }
        else
        {
            // A recycled row carries its holder as its tag, which is set at the end of this
            // method.
            holder = (ContactHolder)view.getTag();
        }
        ContactInfo contact = (ContactInfo)items.get(i);
        holder.nameView.setText(contact.getUserName());
        holder.phoneView.setText(contact.getUserPhone());
        // A contact whose register id is empty or "-1" counts as unregistered and gets the invite
        // action; otherwise the button shows add or added, depending on whether the user info
        // manager already holds that id.
        if(TextUtils.isEmpty(contact.getRegisterId()) || contact.getRegisterId().equals("-1")){
            holder.statusView.setText(activity.getString(R.string.invite));
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.blue));
            holder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }else{
        	if(!activity.dataManager.getUserInfoManager().contains(contact.getRegisterId())){
                holder.statusView.setText(activity.getString(R.string.add));
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.green));
                holder.statusView.setBackgroundResource(R.drawable.btn_green_selector);
            }else{
                holder.statusView.setText(activity.getString(R.string.added));
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_secondary));
                holder.statusView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            }
            
        }
        // This must be set on every bind so that a recycled button acts on the current contact
        // rather than the one it showed before.
        holder.statusView.setTag(contact);
        // Hides the divider only under the last row; for example, with 3 items, row 2 gets GONE.
        view.findViewById(R.id.list_divider).setVisibility(
            i == getCount() - 1 ? View.GONE : View.VISIBLE);
        view.setTag(holder);
        return view;
    }

    @Override
	public final void notifyDataSetChanged()
    {
        // Clearing first keeps repeated refreshes from duplicating entries.
        items.clear();
        Iterator iterator;
        if (filter == null || filter.length() == 0)
        {
            iterator = activity.contacts.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ContactInfo contact = (ContactInfo)iterator.next();
                items.add(contact);
            }
            while (true);
        }
        else
        {
            iterator = activity.contacts.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ContactInfo contact = (ContactInfo)iterator.next();
                // String.contains is case-sensitive, so the filter "ann" does not match the name
                // "Ann".
                if (contact.getUserName().contains(filter)
                    || contact.getUserPhone().contains(filter))
                {
                    items.add(contact);
                }
            }
            while (true);
        }
        // Observers are notified only after items holds the new contents.
        super.notifyDataSetChanged();
    }
}
