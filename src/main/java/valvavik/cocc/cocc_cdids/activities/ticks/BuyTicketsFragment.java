/*
 * Fragment for the buy tab that offers three payment tiles, each given a click handler in
 * onCreateView. The Alipay and WeChat tiles first check that the app is installed, then either
 * launch it or show a toast asking the user to install it. The QR tile only shows a toast.
 */
package valvavik.cocc.cocc_cdids.activities.ticks;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.utils.AlipayZeroSdk;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.utils.WeiXinSDK;

public class BuyTicketsFragment extends Fragment {

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View view =  inflater.inflate(R.layout.fragment_buy_tickets,container,false);
      View zhifubao =view.findViewById(R.id.image_zhifubao);
      zhifubao.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The install check comes first, so openAlipay is only reached when the client is
            // present; otherwise the toast asks the user to install Alipay.
            if (AlipayZeroSdk.hasInstalledAlipayClient(getContext())) {
                                                         AlipayZeroSdk.openAlipay(getContext());
                                                      } else {
                                                         ToastUtil.showToast(getContext(),"请安装支付宝");
                                                      }
         }
      });

      View weixin=view.findViewById(R.id.image_weixin);
      weixin.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Same pattern as the Alipay tile, but the launch call is given the host activity
            // rather than the context.
            if (WeiXinSDK.isWeixinAvilible(getContext())) {
                                                           valvavik.cocc.cocc_cdids.utils.WeiXinSDK.LaunchWeiXin(getActivity());
                                                        } else {
                                                           ToastUtil.showToast(getContext(), "请安装微信");
                                                        }
         }
      });

      View qrbar = view.findViewById(R.id.image_qrbar);
      qrbar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // This tile has no payment action; its toast tells the user the feature is coming.
            ToastUtil.showToast(getContext(),"敬请期待");
         }
      });

      return view;
   }
}
