package kr.co.galnetra.cartoonmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kr.co.galnetra.cartoonmaker.util.FontProvider;

/**
 * Lists font names, drawing each row in its own typeface from the FontProvider.
 */
public class FontNameAdapter extends ArrayAdapter<String> {


    /**
     * holds the text view of a row, stored as the row's tag
     */

    private static class FontViewHolder {
        TextView text;

        FontViewHolder(View parent) {
            text = (TextView) parent.findViewById(android.R.id.text1);
        }

    }
    /*
     * member-data
     */
    /**
     * is used to generate new views
     */
    private final LayoutInflater inflater;
    /**
     * provides fonts
     */
    private final FontProvider fontProvider;

    /**
     * constructor
     *
     * @param context used to create a LayoutInflater
     * @param names The font names to be listed
     * @param fontProvider the FontProvider to be used
     */
    public FontNameAdapter(final Context context, final List<String> names,
                           final FontProvider fontProvider) {
        // Layout id 0 is never used because getView inflates its own row layout.
        super(context, 0, names);
        // get the inflater
        this.inflater = LayoutInflater.from(context);

        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        FontViewHolder current = null;

        // use convert-View if possible
        if (null == convertView) {
            // no convert view can be used, get a new one
            convertView = inflater.inflate(android.R.layout.simple_list_item_1,
                    parent, false);

            // create a holder object
            current = new FontViewHolder(convertView);
            // The holder is stored in the tag so recycled rows skip findViewById.
            convertView.setTag(current);
        } else {
            current = (FontViewHolder) convertView.getTag();
        }


        final String item = getItem(position);

        // The typeface is set on every bind because a recycled row still holds the previous row's
        // font.
        current.text.setTypeface(fontProvider.getTypeface(item));
        // set the text
        current.text.setText(item);

        return convertView;
    }

}
