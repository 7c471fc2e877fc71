package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

/**
 * Scores each vital-sign input into its own score view and into one slot of newsScoreBoard, then
 * recalculates the total.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface
{
	Spinner spinAirOrOxygen;
	ArrayList<SpinnerTextValueData> lstAirOrOxygen;
	MasterLookupSQLiteHelper dbMasterLoopUp;

	TextView txtScoreRespirationRate, txtScoreOxygenSaturation, txtScoreSupplementalO2, txtScoreTemprature, txtScoreSystolicBP, txtScoreHeartRate, txtScoreConsciousness, txtScoreAirOrOxygen, txtScoreOxygenSaturation2;
	EditText edtOxygenSaturation2;

	/**
	 * One score per input. -1 means not scored yet. Slots: 0 respiration rate, 1 oxygen
	 * saturation, 2 supplemental O2, 3 temperature, 4 systolic BP, 5 heart rate, 6 consciousness,
	 * 7 oxygen saturation 2, 8 air or oxygen.
	 */
	private int[] newsScoreBoard = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1};


	/**
	 * Background colour for score 3. Scores 2, 1 and 0 use the next three constants in order, so a
	 * score's colour must change together with its number.
	 */
	private static int COLOR_CONTINUOUS_FREQUENCY;
	private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
	private static int COLOR_MINIMUM_FREQUENCY;
	private static int COLOR_LESS_FREQUENCY;

	
	/**
	 * iValue is the raw input text. For the two spinners it is a lookup code, and for the radio
	 * group it is the checked button ID as a decimal string.
	 */
	private void setIndividualScore(int inViewID, String iValue)
	{
		try
		{
			// If a value falls in none of the branches below, its slot is set to 0 and the score
			// view keeps its earlier text. For example, a temperature of 36.05 lies between 36.0
			// and 36.1.
			String sScore = "0";
			String sTemp = iValue;
			final int SCORE_0 = 0, SCORE_1 = 1, SCORE_2 = 2, SCORE_3 = 3;
			switch (inViewID)
			{
				case R.id.edtRespirationRate:
				{
					// Respiration rate 12–20 scores 0, 9–11 scores 1, 21–24 scores 2, and 8 or
					// less or 25 or more scores 3.
					int iRR = Integer.parseInt(sTemp);
					if ((iRR >= 12 && iRR <= 20))
					{
						txtScoreRespirationRate.setText("" + SCORE_0);
						txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((iRR >= 9 && iRR <= 11))
					{
						txtScoreRespirationRate.setText("" + SCORE_1);
						txtScoreRespirationRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((iRR >= 21 && iRR <= 24))
					{
						txtScoreRespirationRate.setText("" + SCORE_2);
						txtScoreRespirationRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if ((iRR >= 25 || iRR <= 8))
					{
						txtScoreRespirationRate.setText("" + SCORE_3);
						txtScoreRespirationRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[0] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtOxygenSaturation:
				{
					// Saturation 96 or more scores 0, 94–95 scores 1, 92–93 scores 2, and 91 or
					// less scores 3.
					int iOxygenSatu = Integer.parseInt(sTemp);
					if (iOxygenSatu >= 96)
					{
						txtScoreOxygenSaturation.setText("" + SCORE_0);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((iOxygenSatu >= 94 && iOxygenSatu <= 95))
					{
						txtScoreOxygenSaturation.setText("" + SCORE_1);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((iOxygenSatu >= 92 && iOxygenSatu <= 93))
					{
						txtScoreOxygenSaturation.setText("" + SCORE_2);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if (iOxygenSatu <= 91)
					{
						txtScoreOxygenSaturation.setText("" + SCORE_3);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[1] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtOxygenSaturation2:
				{
					// This scale depends on the air-or-oxygen spinner only at 93 and above. From
					// 92 down the score is the same either way.
					int value = Integer.parseInt(sTemp);

					// check the oxygen is given or Air
					String sCode = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
					boolean isAir = false, isOxygen = false;
					
					//Master lookup code reading 
					{
						MasterLookup masterLookUp = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", sCode);
						String sMasterLookupCode = "";
						
						// A missing lookup row or an unknown code leaves isOxygen false, so the
						// reading is scored as if on air.
						if(masterLookUp != null)
						{
							sMasterLookupCode = masterLookUp.getMasterLookupCode();
							sMasterLookupCode = CommonFunctions.convertToString(sMasterLookupCode);
	
	
							if ("AIR".equalsIgnoreCase(sMasterLookupCode))
							{
								isAir = true;
								isOxygen = false;
							}
							else if ("OXYGEN".equalsIgnoreCase(sMasterLookupCode))
							{
								isAir = false;
								isOxygen = true;
							}
							else
							{
								isAir = false;
								isOxygen = false;
							}
						}
					}




					// On oxygen, 97+ scores 3, 95–96 scores 2 and 93–94 scores 1. Otherwise 93+
					// scores 0.
					if (value >= 97)
					{
						if (isOxygen == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_3);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
							sScore = "" + SCORE_3;
						}
					}
					else if ((value >= 95 && value <= 96))
					{
						if (isOxygen == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_2);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
							sScore = "" + SCORE_2;
						}
					}
					else if ((value >= 93 && value <= 94))
					{
						if (isOxygen == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_1);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
							sScore = "" + SCORE_1;
						}
					}
					else if ((value >= 93))
					{
						if (isAir == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
					}
					else if ((value >= 88 && value <= 92))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_0);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((value >= 86 && value <= 87))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_1);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((value >= 84 && value <= 85))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_2);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if ((value <= 83))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_3);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[7] = Integer.parseInt(sScore);
					break;
				}
				case R.id.spinAirOrOxygen:
				{
					// Here iValue is already the lookup code (AIR, OXYGEN, DEVICE), not an ID.
					String sCode = iValue;
					int value = 0;
					
					// Changing the spinner re-scores slot 7 from the saturation field. An empty
					// field gives -1, which matches no range, so slot 7 is left alone. Text that
					// is not a number throws and cancels the whole update.
					if(!Strings.isEmptyOrWhitespace(edtOxygenSaturation2.getText().toString()))
					{
						value = Integer.parseInt(edtOxygenSaturation2.getText().toString());
					}
					else
					{
						value = -1;
					}


					// Only saturation of 93 or more is re-scored, because lower readings score the
					// same on air or oxygen.
					if ("AIR".equalsIgnoreCase(sCode))
					{
						txtScoreAirOrOxygen.setText("" + SCORE_0);
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
						if(value >= 97)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
						}
						else if ((value >= 95 && value <= 96))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
						}
						else if ((value >= 93 && value <= 94))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
						}
						sScore = "" + SCORE_0;
					}
					else if ("OXYGEN".equalsIgnoreCase(sCode))
					{
						// Being on oxygen adds 2 in slot 8, on top of the re-scored saturation in
						// slot 7.
						txtScoreAirOrOxygen.setText("" + SCORE_2);
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						if(value >= 97)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_3);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_3);
						}
						else if ((value >= 95 && value <= 96))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_2);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_2);
						}
						else if ((value >= 93 && value <= 94))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_1);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_1);
						}
						sScore = "" + SCORE_2;

					}
					else
					{
						if ("DEVICE".equalsIgnoreCase(sCode))
						{
							txtScoreAirOrOxygen.setText("" + SCORE_0);
							txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
							if(value >= 97)
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 95 && value <= 96))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 93 && value <= 94))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
						}
						else
						{
							txtScoreAirOrOxygen.setText("" + SCORE_0);
							txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
							if(value >= 97)
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 95 && value <= 96))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 93 && value <= 94))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
						}
						sScore = "" + SCORE_0;
					}


					// Every code except OXYGEN puts 0 in slot 8.
					newsScoreBoard[8] = Integer.parseInt(sScore);
					break;
				}
				case R.id.radioSupplimetalO2:
				{
					// The checked radio button ID is compared with the layout IDs. Any other ID
					// leaves the score at 0.
					int iValueID = Integer.parseInt(sTemp);
					if (iValueID == R.id.radioNo)
					{
						txtScoreSupplementalO2.setText("" + SCORE_0);
						txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if (iValueID == R.id.radioYes)
					{
						txtScoreSupplementalO2.setText("" + SCORE_2);
						txtScoreSupplementalO2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}

					newsScoreBoard[2] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtTemprature:
				{
					// Temperature 36.1–38.0 scores 0, 35.1–36.0 or 38.1–39.0 scores 1, 39.1 or
					// more scores 2, and 35.0 or less scores 3.
					float fTemprature = Float.parseFloat(sTemp);
					if ((fTemprature >= 36.1f && fTemprature <= 38.0f))
					{
						txtScoreTemprature.setText("" + SCORE_0);
						txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((fTemprature >= 35.1f && fTemprature <= 36.0f) || (fTemprature >= 38.1f && fTemprature <= 39.0f))
					{
						txtScoreTemprature.setText("" + SCORE_1);
						txtScoreTemprature.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if (fTemprature >= 39.1f)
					{
						txtScoreTemprature.setText("" + SCORE_2);
						txtScoreTemprature.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if (fTemprature <= 35.0f)
					{
						txtScoreTemprature.setText("" + SCORE_3);
						txtScoreTemprature.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[3] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtSystolicBP:
				{
					int value = Integer.parseInt(sTemp);
					// Systolic BP 111–219 scores 0, 101–110 scores 1, 91–100 scores 2, and 90 or
					// less or 220 or more scores 3.
					if ((value >= 111 && value <= 219))
					{
						txtScoreSystolicBP.setText("" + SCORE_0);
						txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((value >= 101 && value <= 110))
					{
						txtScoreSystolicBP.setText("" + SCORE_1);
						txtScoreSystolicBP.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((value >= 91 && value <= 100))
					{
						txtScoreSystolicBP .setText("" + SCORE_2);
						txtScoreSystolicBP.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if ((value <= 90 || value >= 220))
					{
						txtScoreSystolicBP.setText("" + SCORE_3);
						txtScoreSystolicBP.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}


					newsScoreBoard[4] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtHeartRate:
				{
					int value = Integer.parseInt(sTemp);


					// Heart rate 51–90 scores 0, 41–50 or 91–110 scores 1, 111–130 scores 2, and
					// 40 or less or 131 or more scores 3.
					if ((value >= 51 && value <= 90))
					{
						txtScoreHeartRate.setText("" + SCORE_0);
						txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((value >= 41 && value <= 50) || (value >= 91 && value <= 110))
					{
						txtScoreHeartRate.setText("" + SCORE_1);
						txtScoreHeartRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((value >= 111 && value <= 130))
					{
						txtScoreHeartRate.setText("" + SCORE_2);
						txtScoreHeartRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if (value <= 40 || value >= 131)
					{
						txtScoreHeartRate.setText("" + SCORE_3);
						txtScoreHeartRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}
					newsScoreBoard[5] = Integer.parseInt(sScore);
					break;
				}
				case R.id.spinConsciousness:
				{
					String sCode = iValue;

					// N/A is matched ignoring case, but N and A only in exact upper case. Every
					// other code, lower-case n or a included, scores 3. A null code throws on the
					// equals call and leaves slot 6 unchanged.
					if ("N/A".equalsIgnoreCase(sCode))
					{
						txtScoreConsciousness.setText("" + SCORE_0);
						txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if (sCode.equals("N") || sCode.equals("A"))
					{
						txtScoreConsciousness.setText("" + SCORE_0);
						txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else
					{
						txtScoreConsciousness.setText("" + SCORE_3);
						txtScoreConsciousness.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[6] = Integer.parseInt(sScore);
					break;
				}

			}

			// This runs only after the slot was updated. Any parse failure, for example empty text
			// in a numeric field, jumps to the empty catch, so the slot keeps its previous value
			// and the total is not recalculated.
			calculateTotalNEWScore();
		} catch (Exception ex)
		{
		}
	}
}
