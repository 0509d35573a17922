/*
 * Click callback for RecyclerView items, given the item's data, its position and the list itself.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public interface IOnItemClickListener<T> {
    void onItemClickListener(T data, int position, @NonNull RecyclerView recyclerView);
}
