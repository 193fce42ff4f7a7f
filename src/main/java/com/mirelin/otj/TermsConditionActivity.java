/*
 * Shows one of two fixed legal texts on a portrait-locked screen, chosen by the title string that
 * the launching intent passes under "Key_Title". onCreate locks the orientation and stores this
 * activity in the static Utils.mactivity field. It then puts the passed title on a toolbar that
 * becomes the action bar, and fills an EditText with HTML rendered by Html.fromHtml. A title equal
 * to "Privacy Policy", ignoring case, selects the privacy text, and every other title selects the
 * terms text. onResume writes Utils.mactivity again. Any exception during setup goes to
 * ServerConnection's showToastMessage instead of propagating out of onCreate.
 */
package com.mirelin.otj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.helper.Utils;

/**
 * The activity keeps no fields of its own. Its screen state lives only in the views inflated from
 * activity_terms_condition and in the intent that started it, so creating it again with the same
 * intent builds the same title and text. Its action bar menu comes from menu_terms_condition, and
 * its only lasting effect outside itself is the write to Utils.mactivity.
 */
public class TermsConditionActivity extends AppCompatActivity {

    /**
     * Every setup step runs inside one try block, so the first step that throws skips all the
     * steps after it. A caller must start this activity with extras that hold a "Key_Title"
     * string. getExtras() returns null when the intent carries no extras, and that dereference
     * throws into the catch before the toolbar gets a title or the field gets any text. The choice
     * of text is made once, here, and nothing later in the class replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Catching Exception covers runtime failures such as a NullPointerException from a missing
        // extra, a view id absent from the layout, or a failed cast. It does not cover Errors,
        // which still propagate out of onCreate. Because the catch wraps the whole body, no
        // failure here stops the activity from being shown; it only leaves the setup incomplete.
        try {
            // The portrait request runs on every creation, before the content view is set, so it
            // is in place whenever this screen is built. With the orientation fixed, turning the
            // device leaves this screen in portrait.
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Utils.mactivity is static, so this assignment makes the instance reachable from any
            // code that reads the field, for as long as the field holds it. It runs before any
            // step that depends on the intent or the layout, so the field is set even when a later
            // step fails. onResume repeats the same assignment.
            Utils.mactivity = this;
            // Android requires every onCreate override to call super.onCreate. Here that call is
            // reached only if the two steps above complete without throwing, because all three sit
            // in the same try block.
            super.onCreate(savedInstanceState);
            // The layout must contain views with the ids toolbar and termsAndConditionsTextField.
            // If either is missing, findViewById returns null, and the first method call on that
            // null reference throws into the catch.
            setContentView(R.layout.activity_terms_condition);
            // The cast expects the view with id toolbar to be an
            // android.support.v7.widget.Toolbar. A view of any other class makes the cast throw
            // ClassCastException, which the catch below also handles. A null result casts without
            // error and fails only on the next line.
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // getString returns null when the extras lack "Key_Title". The branch below reads the
            // title back from the toolbar rather than from the intent, so the text chosen follows
            // the title that appears on screen. For example, an extra of "privacy policy" or
            // "PRIVACY POLICY" shows the policy text. "Privacy Policy " with a trailing space,
            // "Terms of Use" or "Help" all show the terms text, because equalsIgnoreCase ignores
            // only case and needs every character to match.
            mToolbar.setTitle(getIntent().getExtras().getString("Key_Title"));
            // The title is set before the toolbar becomes the action bar. A toolbar that already
            // holds a title keeps it when passed to setSupportActionBar, instead of taking the
            // activity's label. The comparison below runs after this call and reads the title from
            // the toolbar.
            setSupportActionBar(mToolbar);
            // getSupportActionBar is non-null at this point because setSupportActionBar has just
            // installed the toolbar. setDisplayShowHomeEnabled only shows the home element and
            // does not turn on up navigation. onOptionsItemSelected below has no branch for the
            // home item, so a tap on it goes to the superclass.
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The text goes into an EditText. Whether the user can edit or scroll it is set by the
            // layout, not by this class. In either branch, the whole rendered text replaces the
            // field's content in a single setText call.
            EditText termsAndConditionsTXT = (EditText) findViewById(R.id.termsAndConditionsTextField);

            // The passed title decides whether the privacy policy or the terms of use are shown.
            if(mToolbar.getTitle().toString().equalsIgnoreCase("Privacy Policy")) {
                // The policy is a single expression of string literals joined with +. Java folds
                // such an expression into one constant at compile time, so building it costs
                // nothing at run time. Html.fromHtml turns the u, b and br tags into underline
                // spans, bold spans and line breaks. Runs of spaces inside the literals collapse
                // to single spaces, so every visible paragraph break comes from a br tag. Headings
                // are underlined bold runs followed by one br, and most paragraphs end with two.
                // The single-argument fromHtml is deprecated from API 24 but still renders these
                // tags.
                termsAndConditionsTXT.setText(Html.fromHtml("<u><b>Personal Information</b></u><br>" +
                        "User hereinafter referred to as (“You”) and Sample Household Services Limited. hereinafter referred to as (“Homehelp.example”). Homehelp.example is owner and operator of www. Homehelp.example " +
                        " (“the Website”), Homehelp.example " +
                        " Mobile Application for on demand home services (“OTJ247 App”),collectively, " +
                        "including all content provided by Homehelp.example through the OTJ247 App and the Website “Homehelp.example Service”<br><br>"
                        + "You have right not to supply personally identifiable information. If You intend to " +
                        "view this Homehelp.example Service and/or or share your data with the Homehelp.example Service, " +
                        "it is solely at your own volition, risk and after reading and confirming it to this Privacy Policy." +
                        "<br><br>At the time of using the Homehelp.example Service you will share certain Personal " +
                        "Information with Homehelp.example, Homehelp.example respects your Personal Information. Such " +
                        "Personal Information may include your personal identifiable information such as your name, address, mobile number, " +
                        "your e-mail ids, your age, IP address, payment details and any other personal information which You may share in connection with the services." +
                        "<br><br>"
                        + "When you use Homehelp.example Service through OTJ247 App, Homehelp.example may use Your " +
                        "mobile device’s ID (the unique identification assigned to a mobile device by the manufacturer)." +
                        " Homehelp.example does this to store your preferences and track your use of Homehelp.example App." +
                        " You understand and agree that Homehelp.example has every right to share such ID with third parties for its promotions," +
                        " analysis, etc." + "<br><br>"
                        + "In case You participate in any other schemes, facilities, services provided by the Homehelp.example Service," +
                        " You will be required to provide additional information. Such information will also remain in Homehelp.example" +
                        " database and will be considered as your Personal Information and will be treated as confidential." + "<br><br>"

                        + "<u><b>Protection of Information and Storage</b></u><br>"

                        + "Homehelp.example needs to caution You that the Homehelp.example Service could be vulnerable to hacking, virus " +
                        "attacks and your personal data may be at risk. Homehelp.example takes all the necessary and reasonable " +
                        "caution to protect the Homehelp.example Service and data."
                        + "<br>Cookies<br>"

                        + "Homehelp.example may place a text file called a \"cookie\" in the browser files of your Mobile. The cookie itself does not contain Personal Information although it will enable the Homehelp.example Service to relate your use of the Homehelp.example Service to information that you have specifically and knowingly provided to Homehelp.example."
                        + "<br><br>"

                        + "The Cookies enables Homehelp.example to remember your choices and some data field contents which you would be required to fill-in." + "<br><br>"
                        + "<u><b>Advertisements</b></u><br>"

                        + "On the OTJ247 App and/or the Website, Homehelp.example might post advertisements provided by " +
                        "Advertisers. These Advertisers might set mobile device id on their Apps. Homehelp.example is not responsible " +
                        "for any of these Advertisers. You on your entire risk and volition are advised to deal with the Advertisers " +
                        "if You intend to. By allowing such advertisements Homehelp.example do not recommend or market or warranty the " +
                        "Advertisers, quality, commitment, deliverables, genuineness and Advertisers commitment to protect your" +
                        " Personal Information.<br><br>"


                        + "<u><b>Pre-approved Sharing of Personal Information</b></u><br>"
                        + "Homehelp.example endeavours to protect your Personal Information." +
                        " Homehelp.example may share your Personal Information with its sponsors," +
                        " service providers and its business partners. Personal Information could " +
                        "be shared so that you may receive newsletters, offers, information about " +
                        "new products, services, launches, facilities, schemes and other information," +
                        " if applicable. The information collected from You and other users may be " +
                        "analysed in different manners. Homehelp.example may also share such analysis with its service providers and its business partners.<br><br>"


                        + "In case Homehelp.example is required to disclose your Personal Information in order to" +
                        " assist the Government Authority or in adherence to the Court or to protect the interest " +
                        "of the Homehelp.example Service and/or any particular user(s), Homehelp.example will disclose" +
                        " it without obtaining prior permission from you.<br><br>"

                        + "<u><b>Links to Other Web Sites</b></u><br>"

                        + "This Privacy Policy applies only to the Services. The Services may contain links to other web " +
                        "sites not operated or controlled by Homehelp.example (the \"Third Party Sites\"). The policies " +
                        "and procedures we described here do not apply to the Third Party Sites. The links from the Services " +
                        "do not imply that Homehelp.example endorses or has reviewed the Third Party Sites. We suggest contacting those sites" +
                        " directly for information on their privacy policies.<br>"
                        + "<u><b>Changes to Privacy Policy</b></u><br>"

                        + "Homehelp.example have and continue to have the right to modify, change or update Privacy Policy at " +
                        "any time. However, Homehelp.example will use your Personal Information in a manner consistent with Privacy " +
                        "Policy at the time you shared Personal Information." +
                        " You are encouraged to check the Homehelp.example Service often to get updated about Privacy Policy." +
                        " You acknowledge that by virtue of usage of the Homehelp.example Service you provide acceptance of the " +
                        "Privacy Policy. All questions to be addressed to customercare@homehelp.example.<br><br>" +
                        "If you have any questions about this Privacy Policy, the practices of this site, or your dealings with " +
                        "this site, please contact us at: customercare@homehelp.example."));
            }else{
                termsAndConditionsTXT.setText(Html.fromHtml(
                        "<html>"
                                + "<u>"
                                + "<b>Terms of Use</b>"
                                + "</u>"
                                + "<br>"
                                + "Welcome to Homehelp.example. You may use our services through our website www. Homehelp.example (“Website”) or our mobile application (“OTJ247 App”). Our Website and OTJ247 App have been created to provide information about our company and services to the visitors and user of services, whether accessible to you via web, mobile App or other platform (our services, together with the Site, are the \"Services\")"
                                + "<br><br>"
                                + "For the purpose of these Terms of Use, the term ' Homehelp.example ' or 'Us' or 'We' refers to Sample Household Services Limited. The term 'You' refers to the user or viewer of our Website and/or OTJ247 App."
                                + "<br><br>"
                                + "When You use any of the Services provided by Us, including\u00a0but not limited to, Electrical, Plumbing,  Carpentry etc, you will be subject to\u00a0the rules, guidelines, policies, terms, and conditions applicable to such service,\u00a0and they shall be deemed to be incorporated into this Terms of Use and shall be\u00a0considered as part and parcel of these Terms of Use. As long as you comply with these Terms of Use, We grant\u00a0you a personal, non-exclusive, non-transferable, limited privilege to enter and\u00a0use our platforms. In the event of a conflict or inconsistency between any provision of the terms and conditions mentioned herein with those of the particular service, the provisions of the terms and conditions applicable to such specific Services shall prevail."
                                + "<br><br>"
                                + "<u><b>Acceptance of Terms</b></u>"
                                + "<br>"
                                + "These Terms of Use set forth legally binding terms for your use of our Platforms. By using, visit, accessing our platforms, you agree to be bound by this Terms of Use, whether you are a “Visitor” (which means that you simply browse our Platforms) or you are a “Subscriber” (which means that you have registered with Homehelp.example as a user). If you do not accept the Terms of Use, you should leave the Website and/or OTJ247 App and discontinue use of the Service immediately."
                                + "<br><br>"
                                + "We may modify these Terms from time to time, and such modification shall be effective upon its posting on our platforms. You agree to be bound by any modification to this Agreement when you use our Website and OTJ247 App after any such modification is posted; it is therefore important that you review the Terms of Use regularly."
                                + "<br><br>"
                                + "<u>"
                                + "<b>General Registration Requirements</b>"
                                + "</u>"
                                + "<br>"
                                + "In consideration of your use of our platforms, you represent that you are of legal age (18 years and above) to form a binding contract and are not a person barred from receiving services under any law in force in India or other applicable jurisdiction. You also agree to:"
                                + "<br><br>"

                                + "•provide true, accurate, current and complete information about yourself while registering on our Website and OTJ247 App to avail the Services."
                                + "<br><br>"
                                + "•maintain and promptly update your Registration Data to keep it true, accurate, current and complete."
                                + "<br><br>"
                                + "•If you provide any information that is untrue, inaccurate, not current or incomplete, or we have reasonable grounds to suspect that such information is untrue, inaccurate, not current or incomplete, We reserve the right to suspend or terminate your account and refuse any and all current or future use of our Website and OTJ247 App"
                                + "(or any portion thereof) at any time. Homehelp.example will not be liable for any act or omission arising from the inaccurate information provided by You to Us."
                                + "<br><br>"
                                + "You may access our Website and OTJ247 App as available:"
                                + "<br><br>"
                                + "•for your information and personal use;"
                                + "<br><br>"
                                + "•as intended through the normal functionality of Homehelpexample."
                                + "<br><br>"

                                + "You will be required to enter a valid phone number while registering on our Website and OTJ247 App as a subscriber. By registering your phone number with us, you consent to be contacted\u00a0by us via phone calls and/or SMS notifications, in case of any subscription/service updates. If we do so, you will be provided the option to \"opt-out\" of receiving future communications. In addition, if at any time you wish not to receive any future communications or you wish to have your name deleted from our mailing lists, please contact us as indicated below. If you are registered with the DND National registry you may not receive any promotional messages from us."
                                + "<br><br>"

                                + "<u><b>Subscriber Account, Password and Security</b></u>"
                                + "<br>"
                                + "If you register on Homehelp.example, you will be required to choose a password and user name. You are responsible for maintaining the confidentiality of your password and account information, and are fully responsible for all activities that occur under your password or account. You agree to:"
                                + "<br>"
                                + "immediately notify Homehelp.example of any unauthorized use of your password or account or any other breach of security, and"
                                + "<br>"
                                + "ensure that you log out from your account at the end of each session;"
                                + "<br>"
                                + "never use any other Subscriber’s account without prior authorization from Homehelp.example"
                                + "<br><br>"
                                + "Homehelp.example will not be liable for any loss or damage arising from your failure to comply with this Agreement."
                                + "<br><br><br>"

                                + "<u><b>User Information</b></u>"
                                + "<br>"
                                + "Homehelp.example’s unique business model provides You with location based service providers in a short span of time. To facilitate this, You hereby authorise Homehelp.example to use the location based information provided by any of the telecommunication companies when You use the mobile phone to make a booking. The location based information will be used only to facilitate and improve services for You."
                                + "<br><br>"
                                + "If You use the Website or the App, You agree that information about Your use of the Homehelp.example Website and"
                                + "OTJ247 App through Your mobile telecommunication device may be communicated to us, and we may obtain information about Your mobile carrier, Your mobile device, or Your physical location. By accessing the OTJ247 App or Website using a mobile telecommunication device, You represent that to the extent You import any of Your Homehelp.example  data to Your mobile telecommunication device that You have authority to share the transferred data with Your mobile carrier or other access provider. In the event You change or deactivate Your mobile account, You must promptly update Your Homehelp.example account information to ensure that Your messages are not sent to the person that acquires Your old number and failure to do so is Your responsibility. You acknowledge that You are responsible for all charges and necessary permissions related to accessing the OTJ App through Your mobile access provider. Therefore, You should check with Your provider to find out if our Website and OTJ App are available and the terms for these services for Your specific mobile devices."
                                + "<br><br>"
                                + "Homehelp.example reserves the right to collect user data including name, contact information and other details to facilitate the Services or use of its OTJ247 App to avail Services."
                                + "<br><br>"
                                + "Compilation of user accounts and user accounts bearing contact number and e-mail addresses are owned by Homehelp.example."
                                + "<br><br>"
                                + "In the case where the system is unable to establish unique identity of the user against a valid mobile number or e-mail address, the account shall be indefinitely suspended. Homehelp.example reserves the full discretion to suspend a user's account in the above event and does not have the liability to share any account information whatsoever."
                                + "<br><br>"
                                + "We may record your telephone calls to our call centres or to Us."
                                + "<br><br>"
                                + "<u><b>Termination or Suspension</b></u>"
                                + "<br>"
                                + "You agree that Homehelp.example may at any time terminate your access to the OTJ247 App or Website or restrict or suspend your access to all or any part of the Website or the App at any time, for any or no reason, with or without prior notice, and without liability."
                                + "<br>"
                                + "Homehelp.example shall be entitled at any time without giving any reason to terminate the booking of services done by You."
                                + "<br><br>"
                                + "<u><b>Preservation/Disclosure</b></u>"
                                + "<br>"
                                + "You acknowledge, consent and agree that Homehelp.example may access, preserve and disclose your account information and content if required to do so by law or in a good faith belief that such access, preservation or disclosure is reasonably necessary to:"
                                + "<br><br><br>"
                                + "•comply with legal process nationally or internationally;"
                                + "<br><br>"
                                + "•enforce these Terms of Use;"
                                + "<br><br>"
                                + "•respond to claims that any Content violates the rights of third parties;"
                                + "<br><br>"
                                + "•respond to your requests for customer service;"
                                + "<br><br>"
                                + "•protect the rights, property or personal safety of Homehelp.example, its subscribers and the public; "
                                + "<br><br>"
                                + "•or pursuant to the terms of the\u00a0Privacy Policy."
                                + "<br><br>"
                                + "<u><b>Security Components</b></u>"
                                + "<br>"
                                + "You understand that our Website and OTJ247 App and software embodied within the Website and OTJ247 App may include security components that permit digital materials to be protected, and that use of these materials is subject to usage rules set by Homehelp.example and/or content providers who provide content to Homehelp.example. You may not attempt to override, disable, circumvent or otherwise interfere with any such security components and usage rules embedded in our platforms."
                                + "<br><br>"
                                + "<u><b>Homehelp.example and Third Parties</b></u>"
                                + "<br>"
                                + "You may be able to access links to third party sites from the OTJ247App or Website. Third parties could be advertisers, affiliate partners, strategic partners, or others. Homehelp.example  expressly disclaims all responsibilities for such third party links. We do not warrant the products or offerings of, any of these businesses or individuals, or the accuracy of the content of their websites. Homehelp.example does not assume any responsibility or liability for the actions, product, and content of any such Third Party websites. Before you use any Third Party websites, you should review the applicable terms of use and policies for such Websites. If you decide to access any such linked Website, you do so at your own risk."
                                + "<br><br>"
                                + "<u><b>Compliance with Applicable Law</b></u>"
                                + "<br>"
                                + "You agree that You shall not use the OTJ247 App and Website in order to host, display, upload, modify, publish, transmit, update, distribute, share, store or destroy material, including without limitation Homehelp.example Content in violation of any applicable law or regulation,in a manner that will infringe the copyright, trademark, trade secret or other intellectual property or proprietary rights of others or violate the privacy, publicity or other personal rights of others,"
                                + "<br>"
                                + "that belongs to another person and to which the user does not have any right to,that is grossly harmful, harassing, blasphemous, defamatory, obscene, pornographic, pedophilic, libelous, invasive of another’s privacy, threatening, abusive or hateful or racially, ethnically objectionable, disparaging, relating encouraging money laundering or gambling or otherwise unlawful in any manner whatsoever,"
                                + "<br>"
                                + "harm minors in any way,deceives or misleads the addressee about the origin of such message or communicates any information which is grossly offensive or menacing in nature,impersonate another person or entity,contains software viruses or any other computer code, files or programs designed to interrupt, destroy or limit the functionality of Homehelp.example’s computer systems or site or Homehelp.example’s users, customer’s computer systems or site,"
                                + "<br>"
                                + "threatens the unity, integrity, defense, security or sovereignty of India, friendly relations with foreign states or of public order or causes incitement to the commission of any cognizable offence or prevents investigation of any offence or insulting any other nation."
                                + "<br><br>"
                                + "<u><b>Usage of Services</b></u>"
                                + "<br>"
                                + "If the service required by you necessitates the entry of service providers into your premises, You must ensure the active supervision of the service providers. Homehelp.example will be unable to provide services in the absence of any supervisors appointed by You at the service address."
                                + "<br><br>"
                                + "If you have any questions or complaints regarding the services rendered, you may revert to us within the time specified for the category of services availed. Depending on the category of service availed, Homehelp.example will provide You with the appropriate recourse to address your concerns."
                                + "<br><br>"
                                + "All invoices and payments due to Homehelp.example must be cleared immediately upon completion of the task or on the submission of the invoice, whichever is earlier."
                                + "<br><br>"
                                + "You are requested not to solicit the services of the service provider. Homehelp.example will not be responsible for any acts, ommissions, service quality of the service provider if You have engaged the services of such service provider without reference to Homehelp.example."
                                + "<br>"

                                + "<u><b>Intellectual Property Rights</b></u>"
                                + "<br>"
                                + "The OTJ247 App and the Website are owned by Homehelp.example. Homehelp.example is the sole owner of the App, Website and all software created to provide You with the Services. Homehelp.example provides You with a single limited license to download, use and access the App/Website on Your mobile telephone devices for the limited purpose of using the Services. The license is specifically personal, non-transferable, and non-exclusive. All content on the App or the Website, which is including, but not limited to, designs, text, graphics, images, video, information, logos, button icons, software, audio files and any other content (“Content”) are the exclusive and sole property of Homehelp.example. You may not copy, reproduce or use such Content without due attribution of ownership to Homehelp.example. All icons and logos are trademarks of and proprietary to Homehelp.example. The unauthorized copying, modification, use or publication of these marks is strictly prohibited."
                                + "<br><br>"
                                + "All Content is the exclusive copyright of Homehelp.example or its licensors, except the Third Party Content and link to third party website. Systematic retrieval of Homehelp.example Content to create or compile, directly or indirectly, a collection, compilation, database or directory (whether through robots, spiders, automatic devices or manual processes) without written permission from Homehelp.example is prohibited. In addition, use of the Content for any purpose not expressly permitted by Homehelp.example in this Agreement is prohibited and may invite legal action."
                                + "<br><br>"

                                + "<u><b>Disclaimer of Warranties and Liability</b></u>"
                                + "<br>"
                                + "All the material and products on our Website and OTJ247 App, (including but not limited to\u00a0software) and services, included on or otherwise made available to you\u00a0through our Website and OTJ247 App are provided on \"as is\" and \"as available\" basis without any\u00a0representation or warranties, express or implied except otherwise specified in\u00a0writing. Without prejudice to the forgoing, Homehelp.example  does not warrant\u00a0that:"
                                + "<br>"
                                + "This Website or the OTJ247 App will be constantly available, or available at all; or"
                                + "<br>"
                                + "The information on the Website or the OTJ247 App is complete, true, accurate or non-misleading;"
                                + "<br>"
                                + "That the services will meet the customer’s requirements."
                                + "<br><br>"
                                + "Homehelp.example  will not be liable to you in any way or in relation to the Contents of, or\u00a0use of, or otherwise in connection with its Website and OTJ247 App.\u00a0Homehelp.example does not warrant that this Website or the OTJ247 App; information, Content, materials, product\u00a0or services included on or otherwise made available to you\u00a0through its Website and OTJ247App; the servers; or electronic communication sent from us are\u00a0free of viruses or other harmful components."
                                + "<br><br>"

                                + "Homehelp.example  shall not be liable for any conduct or behaviour or actions of service providers. However Homehelp.example encourages you to notify us of any complaints that you may have against the service provider who has provided You with services on behalf of Homehelp.example  ."
                                + "<br><br>"
                                + "You agree and acknowledge that the use of the Services offered by Homehelp.example  is at Your sole risk and that Homehelp.example  disclaims all representations and warranties of any kind, whether express or implied as to condition, suitability, quality, merchantability and fitness for any purposes are excluded to the fullest extent permitted by law."
                                + "<br><br>"
                                + "In the event any spare parts/materials are required to complete a task, you will need to provide such spare parts/materials. You may request Homehelp.example ‘s Service Providers to assist you with the same. Please note, in all such circumstances, Homehelp.example  is not responsible for nor does Homehelp.example  make any warranties as to the quality or fitness of the spare parts or materials. All issues and concerns with the quality of the spare parts / materials should be with the manufacture or seller."
                                + "<br><br>"
                                + "Homehelp.example  will not be liable for any damages of any kind arising from the use of the Service offered by the Company, including, but not limited to direct, indirect, incidental, punitive, and consequential damages."
                                + "<br><br>"
                                + "SUBJECT TO APPLICABLE LAWS, IN NO EVENT WILL HOMEHELP.EXAMPLE  OR ITS AFFILIATES' AGGREGATE LIABILITY ARISING FROM OR RELATED TO THE SERVICES EXCEED THE PAYMENTS ACTUALLY RECEIVED AND RETAINED BY HOMEHELP.EXAMPLE  FROM YOU FOR THE PAID SERVICES LIABILITY FOR ANY AND ALL CAUSES OF ACTION BROUGHT BY YOU OR YOUR AGENTS."
                                + "<br><br>"
                                + "<u><b>Indemnity</b></u>"
                                + "<br>"
                                + "You agree to indemnify, defend and hold Homehelp.example, its parents, subsidiaries, affiliates, successors, assigns and licensors, franchisees or sub-franchisees, any of their respective officers, directors, employees, agents, vendors, licensors, representatives, advertisers, service providers and suppliers harmless from and against any and all claims, actions, losses, expenses, damages and costs (including but not limited to attorneys' fees and costs), resulting from"
                                + "<br><br>"
                                + "•your use of and access to our Platforms;"
                                + "<br><br>"
                                + "•your violation of any term of this Agreement;"
                                + "<br><br>"
                                + "•your violation of any third party right, including without limitation any copyright, property, or privacy right."
                                + "<br><br>"
                                + "<u><b>Miscellaneous</b></u>"
                                + "<br>"
                                + "These Terms of Use and any rights and licenses granted hereunder, may not be transferred or assigned by you, but may be assigned by Homehelp.example without restriction."
                                + "<br>"
                                + "We view protection of your privacy as a very important principle. We understand\u00a0clearly that you and your personal information is one of our most important assets. Please review how we use and store your personal information here\u00a0Privacy Policy."
                                + "<br>"
                                + "These Terms of Use together with any other legal notices published by Homehelp.example on its Platforms, shall constitute the entire agreement between you and Homehelp.example concerning its Website and OTJ247 App and governs your use of our Website and OTJ247 App and Service, superseding any prior agreements between you and Homehelp.example with respect to our Website and OTJ247 App and Service."
                                + "<br>"
                                + "The failure of Homehelp.example to exercise or enforce any right or provision of these Terms of Use shall not constitute a waiver of such right or provision. If any provision of these Terms of Use is found by a court of competent jurisdiction to be invalid, the parties nevertheless agree that the court should endeavour to give effect to the parties’ intentions as reflected in the provision, and the other provisions of these Terms of Use remain in full force and effect."
                                + "<br><br>"
                                + "These Terms of Use shall be governed by the laws of India, without respect to its conflict of laws principles. Any claim or dispute between you and Homehelp.example that arises in whole or in part from our Website and OTJ247 App shall be decided exclusively by a court of competent jurisdiction located in Bangalore."
                                + "<br><br>"
                                + "<u><b>Force Majeure</b></u>"
                                + "<br>"
                                + "Without limiting the foregoing, under no circumstances shall Homehelp.example be held liable for any damage or loss due to deficiency in performance of the Homehelp.example Service resulting directly or indirectly from acts of nature, forces or causes beyond its reasonable control, including without limitation, Internet failures, computer equipment failures, telecommunication equipment failures, other equipment failures, electrical power failures."
                                + "<br><br>"
                                + "<u><b>Grievance Officer</b></u>"
                                + "<br>"
                                + "If You have any complaint or grievance to report, please write to the Grievance Officer at\u00a0customercare@homehelp.example"));
            }

        }catch(Exception e){
            // Any exception from the steps above ends up here. Only its message string is passed
            // on and the stack trace is not kept, so the activity stays open with whatever was set
            // up before the failure. For example, launching without extras throws a
            // NullPointerException at the title line. The layout is already inflated at that
            // point, but the toolbar gets no title and the field gets no text from this method.
            // getMessage returns null for exceptions created without a message.
            ServerConnection.getInstance().showToastMessage(e.getMessage());
        }
    }

    /**
     * onResume runs each time the screen comes to the foreground. That includes right after
     * onCreate and on return from another activity, when onCreate is not called again.
     */
    @Override
    protected void onResume() {
        // The superclass call comes first, as Android requires for lifecycle overrides.
        super.onResume();
        // Writing the static field again means that, if it was reassigned while this screen was
        // covered, it points back to this instance once the screen is in the foreground. Together
        // with the assignment in onCreate, this class sets the field to itself at creation and at
        // every resume.
        Utils.mactivity=this;
    }

    /**
     * Called when the options menu is first needed. Its items come entirely from
     * menu_terms_condition, and this class adds no items of its own in code.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terms_condition, menu);
        // Returning true makes the inflated menu visible; returning false would keep it hidden.
        return true;
    }

    /**
     * Handles action bar item taps by id. It is called for the menu's items and also for the home
     * element enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The action_settings item is consumed here without any action. Returning true tells
            // the framework the tap was handled, so no further handler runs for it.
            return true;
        }

        // Every other id, including the home element, falls through to AppCompatActivity's default
        // handling. What that handling does is decided by the superclass, not by this class.
        return super.onOptionsItemSelected(item);
    }


}
