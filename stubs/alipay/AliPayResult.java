// Stand-in for alipay.AliPayResult (the maker's Alipay wrapper; not public): the payment's answer.
package alipay;

public class AliPayResult {
}
