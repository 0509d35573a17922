package tordaro.msunsoft.com.service.View.pagerview;

/** Told which page of a RollPagerView was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
