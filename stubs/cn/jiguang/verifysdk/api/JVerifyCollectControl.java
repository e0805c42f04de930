// Stand-in for JiGuang verification's JVerifyCollectControl (not served by any registry): which data the SDK may collect, held as values.
package cn.jiguang.verifysdk.api;

public class JVerifyCollectControl {
    private boolean appList = true;
    private boolean appActive = true;
    private boolean gps = true;

    public static class Builder {
        private final JVerifyCollectControl control = new JVerifyCollectControl();

        public Builder appList(boolean enable) {
            control.appList = enable;
            return this;
        }

        public Builder appActive(boolean enable) {
            control.appActive = enable;
            return this;
        }

        public Builder gps(boolean enable) {
            control.gps = enable;
            return this;
        }

        public JVerifyCollectControl build() {
            return control;
        }
    }
}
