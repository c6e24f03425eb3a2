package valvavik.cocc.cocc_cdids.activities.ticks;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvavik.cocc.cocc_cdids.R;

/**
 * The "other ticket types" tab of BuyTickets. No call of the app lists them, so the tab shows its
 * empty state.
 */
public class OtherTicketsFragment extends Fragment {

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // attachToRoot is false because the pager adds the view itself. Passing the container still
      // gives the view its layout params.
      return inflater.inflate(R.layout.fragment_other_tickets, container, false);
   }
}
