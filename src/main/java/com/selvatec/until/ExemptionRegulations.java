/*
 * Presents a disclaimer as one fixed block of text in a full-screen landscape view. Pressing the
 * agree button opens CoverFlowActivity and removes this screen.
 */
package com.selvatec.until;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selvatec.R;
import com.selvatec.ui.CoverFlowActivity;

public class ExemptionRegulations extends Activity  {
	private TextView exemption;
	private Button agree;
	/**
	 * The TextView shows this string verbatim, so its only layout comes from the embedded "\n\n"
	 * paragraph breaks and leading spaces.
	 */
	private String setText="\n\n        请您在使用蓝莺行车记录APP（以下简称“本产品”）前无比详细阅读并同意《免责声明》（以下简称“本协议”）中规定的所有权利和限制。示例科技公司尊重并致力于保护用户在使用本产品的合法权益（包括用户的隐私数据等）。" +
			"\n\n        本产品包括但不限于蓝莺行车记录APP相关软件及其他相关的产品中相关的知识产权（包括本产品的一切著作权、专利权、商标权等）均属于示例科技公司（或其授权人）所有。"+
			"\n\n        本协议是用户与示例之间针对本产品相关事项最终的、完整的协议。本协议将对用户有法律约束力，您已承诺和保证有权利和能力订立本协议。用户开始使用本产品将视为已接受本协议，请详细阅读并同意本协议中各条款，包括免除和限制示例责任的免责条款。（您必须年满十八岁，才能使用本产品。未满十八岁的未成年人审阅时应由法定代理人陪同，" +
			"并经法定代理人同意本协议），如果您不能接受本协议中的全部条款，请勿开始使用本产品。"+
			"\n\n     1、许可条款"+
			"\n\n     • 使用本产品的权利；\n\n     • 在您所有的网络通讯过程中下载、安装、使用本产品的权利。"+
			"\n\n     2、限制性条款"+
			"\n\n     • 您不得对本产品进行任何形式的授权、发行或其他商业用途；"+
			"\n\n     • 除非法律另有明文规定，您不得对本产品的任何部分或衍生产品进行修改、翻译、改编、合并、利用、分解、改造或反向编译等；"+
			"\n\n     • 您不得删除或破坏包含在本产品中的任何知识产权声明或其他所有权标记；"+
			"\n\n     • 不得使用本产品破坏宪法所明确规定的基本原则；"+
			"\n\n     • 不得使用本产品危害国家安全、泄露国家机密；"+
			"\n\n     • 不得违反公共安全秩序；"+
			"\n\n     • 不得散布淫秽、色情、暴力、赌博、凶杀、恐怖等事件；"+
			"\n\n     • 不得侮辱或者诽谤他人，侵害他人合法权益；"+
			"\n\n     • 在未授权的情况下，尝试通过各种技术手段获取本产品的服务器数据或通讯数据；"+
			"\n\n     • 通过计算机程序恶意使用本产品，给服务器造成过度负载损害服务器数据和通信安全。"+
			"\n\n     3、费用"+
			"\n\n     您必须自行负担个人上网或第三方（包括但不限于电信或移动商）收取的通讯费、信息费等相关费用。如果涉及电信增值服务，建议您与增值服务供应商确认相关费用情况。"+
	     	"\n\n     4、免责声明"+
			"\n\n     如发生以下情形，示例科技与本产品不承担任何法律责任。" +
			"\n\n     • 由于您因个人使用不当，从而导致的任何个人信息泄露；"+
			"\n\n     • 任何由于黑客攻击、计算机病毒、非法内容信息、骚扰信息、政府管制及其他任何网络、通信线路、信息安全管理措施等原因造成的服务中断、受阻、限制等不满足用户使用的要求；"+
			"\n\n     • 用户因第三方运营商的通讯线路故障、技术问题、网络、计算机故障、系统不稳定及其他不可抗力造成的损失情况；"+
			"\n\n     • 示例科技谨此声明，不以明示或默示对本产品及合作公司的服务及时性、安全性、准确性做出担保。"+
			"\n";
	 @Override
		    protected void onCreate(Bundle savedInstanceState) {
			 // Window features have to be requested before setContentView or Android throws. Here
			 // the request, the fullscreen flag and the orientation lock all come before
			 // super.onCreate.
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.exemption_regulations);
		        exemption = (TextView) findViewById(R.id.exemption_view);
		        exemption.setText(setText);
		        // agree_exemption is the only control wired up, so the page leaves either through
		        // it or through the system back key.
		        agree = (Button) findViewById(R.id.agree_exemption);
		        agree.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Starting the next screen and then calling finish means that going back
						// from CoverFlowActivity does not return to this disclaimer.
						Intent intent =new Intent(ExemptionRegulations.this,CoverFlowActivity.class);
						startActivity(intent);
						finish();
					}
				});
		 }
	}
