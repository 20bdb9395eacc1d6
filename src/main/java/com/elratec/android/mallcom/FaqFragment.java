/*
 * Shows a fixed set of safety questions and answers as rows that expand and collapse. onCreateView
 * builds the list in code and inflates one faq_values row per entry into the ll container, in list
 * order. It then wires each row's header so a tap toggles only that row's answer and swaps its
 * arrow icon. Nothing is loaded or saved; the rows are rebuilt whenever the fragment's view is
 * created.
 */
package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.SetGet.FaqList;

import java.util.ArrayList;

public class FaqFragment extends Fragment {
    /**
     * Container for the question rows; it is looked up again on each onCreateView, so it always
     * points at the current view.
     */
    LinearLayout ll;
    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * remain.
     */
    public FaqFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_faq, container, false);
        ll = (LinearLayout) v.findViewById(R.id.ll);

        // Entries appear on screen in the order they are added here; each pairs a question with
        // its answer text.
        ArrayList<FaqList> faqlist = new ArrayList<>();
        faqlist.add(new FaqList("What is a PPE?", "Personal protective equipment (PPE) refers to protective clothing, helmets, goggles, or other garment designed to protect the wearers body from injury by blunt impacts, electrical hazards, heat, chemicals, and infection, for job-related occupational safety and health purposes. The terms \"protective gear\" and \"protective clothing\" are in many cases interchangeable; \"protective clothing\" is applied to traditional categories of clothing, and \"gear\" is a more general term and preferably means uniquely protective categories, such as pads, guards, shields, masks, etc.\n\nThe use of personal protective equipment is to reduce employee exposure to hazards when engineering and administrative controls are not feasible or effective to reduce these risks to acceptable levels."));
        faqlist.add(new FaqList("What are the defferent protection segments in PPE?", "Redwood Safety Co. currently provides a wide array of products certifying to EN/IS standards covering the following segments: Head Protection, Hand Protection, Body Protection, Feet Protection, Fall Protection"));
        faqlist.add(new FaqList("How should a helmet be worn?", "A helmet is designed so that the energy released during impact is absorbed by the partial destruction of the cap and the harness. Users must pay careful attention not to remove or modify any of the original parts of the helmet, other than those recommended by the manufacturer.\n\nThe helmet should be worn slightly tilted to the front, and should be adapted or adjusted to the size of the wearers head."));
        faqlist.add(new FaqList("What is a helmets life expectancy?", "Life expectancy is influenced by a number of factors including cold, heat, chemical products, the suns rays, and care."));
        faqlist.add(new FaqList("Why one should use a noise blocker?", "Today, it has been proven that noise can have serious harmful physiological effects. Noise is harmful to health. If our basic sense of hearing is neglected, we are exposed to consequences which can be dramatic and irreversible."));
        faqlist.add(new FaqList("What are the varieties available in hand gloves?", "Different types of hand gloves are developed to take care of different industrial hazards. We do have a large range of hand gloves specifically designed and crafted for use in different industries. Starting from Leather to Knitted, Nitrile to Latex, PVC to PU coated, specialty gloves for handling cryogens... we have a solution for all."));
        faqlist.add(new FaqList("400 Degree Celsius ! But for how long?", "The standard time duration is of approx 12-15 seconds. The lesser the heat, the higher would be the duration."));
        faqlist.add(new FaqList("What are the different types of garments do you make?", "We manufacture varieties of protective clothing starting from coverall to industrial jackets/trousers, medical jackets/aprons, culinary uniforms to Fire Retardant (FR) dresses etc. These are available in different color shades and on different fabric composition like 100% cotton or 60/40 Polyester-Cotton."));
        faqlist.add(new FaqList("What is the difference between safety shoes, protective footwear and work shoes?", "Safety shoes are those which are designed, and are equipped with safety toe caps designed to withstand a maximum impact of 200 joules and crushing up to 15 kN. These shoes meet to the EN345-1 standard.\n\nProtective shoes are designed, and are equipped with safety toe caps designed to withstand a maximum impact of 100 joules and crushing up to 10 kN. These shoes meet the EN346-1 standard.\n\nShoes which are different from safety/protective footwear and have no protective toe cap for impact and crushing are called as Occupational shoes. These shoes meet the EN347-1 standard."));
        faqlist.add(new FaqList("What is a fall arrest system ?", "It is a device designed to attach a person to a point of anchorage in order to prevent him/her from falling from a height or to stop the fall safely.\n\nPersonal protective equipment designed to prevent falls from a height must necessarily incorporate the following three elements:\n\nThe body-holding device (Full Body Harness) Fall Arresters (Guided type/Anchorage lines/Energy Absorbent/Retractable type) Connectors (Anchorage Devices)"));
        faqlist.add(new FaqList("What kind of certification one needs to check before using any fall arrester kit?", "Being a category-3 product, one needs to check that all the components of the system adhere to the respective EN norms and are CE certified. Using non-certified products can be fatal."));
        faqlist.add(new FaqList("Who should use PPE?", "Specialists in construction industry, professionals, industrial maintenance professionals wherever there is a risk of exposure to the different hazards present in that environment, people must use PPE. Masons, roofers, plasterers, woodworkers, plumbers, HVAC personnel, metalworkers, electricians, painters, assemblers, thermal technicians, cable installers, coppersmiths, pipe fitters, etc...all of them should have proper PPE while doing their respective works in strict accordance to the PPE usage guidelines issued by the competent authority."));
        faqlist.add(new FaqList("What are the products covered under Head Protection?", "In general terms, head protection gear refers to products like Helmet, Eye wear (Glasses & Goggles), Face Masks, Ear Plug & Ear Muffs etc."));
        faqlist.add(new FaqList("What are the proper maintenance guidelines for a helmet?", "Helmet maintenance must be kept up extremely regularly. It is important to realize that any helmet which has been hit, cracked or left exposed too long in the back of the car can lose a significant degree of its effectiveness. It is recommended that you replace any helmet which has been hit hard."));
        faqlist.add(new FaqList("What are the maintenance guidelines for eye-wear? ", "One should take proper care and maintenance while using a safety eye-wear by doing the followings:\n\nChange the glass in the event of scratches, breaking or pitted surface, wash the glass with soap and water, taking care not to scratch the glass store the goggles in a rigid case (if possible)."));
        faqlist.add(new FaqList("What are different types of disposable face masks available?", "There are three different types of filtering half-masks that are available and widely used across the industries namely P1, P2 & P3. These disposable masks are generally found either in flat foldable type or in conical shape."));
        faqlist.add(new FaqList("How to manage a high degree of heat?", "One of the best ways to tackle radiant heat up to 400 deg Celsius is by using Kevlar® gloves. These gloves come in different formats, either in knitted or with leather cover with Kevlar® sewn inside."));
        faqlist.add(new FaqList("We are using Asbestos gloves currently. Is it safe? If not then what are the suitable replacements available against this?", "Globally asbestos is banned as because breathing in asbestos fibers exposes man to serious pulmonary illness and to cancers, which often appear long after being exposed to such fibers. It is easy to reach the level of asbestos fiber concentration in the air required to cause such illness during grinding, impact, vibration and friction, for the filaments which make up asbestos fibers come off easily and form clouds of dust.\n\nOne of the easily available materials which can replace asbestos is Kevlar® which by virtue of its intrinsic property has a good resistance to radiant heat."));
        faqlist.add(new FaqList("Is there any scope of customization available?", "There are host of optional features that can be put onto a garment like corporate logo, Deptt name etc. in the form of embroidered lettering, direct embroidery, screen printing, heat transfers etc."));
        faqlist.add(new FaqList("What are the standards an industrial safety shoe needs to adhere?", "Ideally a safety shoe should meet the parameters as mentioned in EN-345 norm. In India, in addition to EN-345, IS-15298 is often referred to evaluate a safety shoe."));
        faqlist.add(new FaqList("Which harness should be used Full body/Half Body?", "Ideally one should use a full-body harness while working at a height."));

        // Builds one row per entry; rows are added to ll right after inflation and filled
        // afterwards.
        for(int i=0;i<faqlist.size();i++){
            // Uses the host activity's inflater, so this runs only while the fragment is attached,
            // as it is during onCreateView.
            LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            final View addView = inf.inflate(R.layout.faq_values, null);
            ll.addView(addView);
            TextView tv_qus = (TextView) addView.findViewById(R.id.tv_qus);
            LinearLayout ll_value = (LinearLayout) addView.findViewById(R.id.ll_value);
            // Declared final so the click listener can capture this row's own icon and answer,
            // which keeps each row's toggle independent of the others.
            final ImageView iv_arrow = (ImageView) addView.findViewById(R.id.iv_arrow);
            final TextView tv_ans = (TextView) addView.findViewById(R.id.tv_ans);

            // Tapping a question expands or collapses its answer
            ll_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles on the current visibility, so the answer starts in whatever state
                    // faq_values gives it; a view set to INVISIBLE matches neither branch and the
                    // tap does nothing.
                    if (tv_ans.getVisibility() == View.GONE){
                        tv_ans.setVisibility(View.VISIBLE);
                        // The minus icon marks an open answer, and the down arrow marks a closed
                        // one.
                        iv_arrow.setImageResource(R.drawable.minus_symbol);
                    } else if (tv_ans.getVisibility() ==View.VISIBLE){
                        tv_ans.setVisibility(View.GONE);
                        iv_arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    }
                }
            });
            // Text is set after the listener is wired; the order does not matter because the
            // listener reads only visibility, not content.
            tv_qus.setText(faqlist.get(i).getQus());
            tv_ans.setText(faqlist.get(i).getAns());
        }
        // Returns the root view holding every generated row.
        return v;
    }

}
