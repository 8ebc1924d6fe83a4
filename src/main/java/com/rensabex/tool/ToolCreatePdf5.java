/*
 * Bundles one int and many strings, read back through getters: an output path, text and box
 * fields, header, footer and logo files, eight picture slots, a user and two font paths. There are
 * no setters, so callers fill the public fields directly before passing the object on.
 */
package com.rensabex.tool;

public class ToolCreatePdf5 {
	/**
	 * Left unset, this int is 0 by Java default.
	 */
	public int lgetype;
	public String	filepath;
	public String	title;
	public String	model;
	public String	time;
	public String message;
	public String	modelbox;
	public String	timebox;
	public String	beforebox;
	public String  afterbox;
	public String	messagebox;
	public String  userbox;

	public String	headerfile;
	public String	footerfile;
	public String	logofile;
	
	/**
	 * Each picture slot has its own field and getter; any slot left unset stays null.
	 */
	public String   pic1;
	public String   pic2;
	public String   pic3;
	public String   pic4;
	public String   pic5;
	public String   pic6;
	public String   pic7;
	public String   pic8;
	public String   user;
	
	/**
	 * Both font paths start at null, the same value the other unset strings hold by default.
	 */
	public String	ttfpath=null;
	public String	ttfblodpath=null;

	public String getfilepath(){return filepath;}
	public String gettitle(){return title;}
	public String getmodel(){return model;}
	public String gettime(){return time;}
	public String getmessage(){return message;}
	public String getheaderfile(){return headerfile;}
	public String getfooterfile(){return footerfile;}
	public String getlogofile(){return logofile;}
	public String getpic1(){return pic1;}
	public String getpic2(){return pic2;}
	public String getpic3(){return pic3;}
	public String getpic4(){return pic4;}
	public String getpic5(){return pic5;}
	public String getpic6(){return pic6;}
	public String getpic7(){return pic7;}
	public String getpic8(){return pic8;}
	public String getmodelbox(){return modelbox;}
	public String gettimebox(){return timebox;}
	public String getbeforebox(){return beforebox;}
	public String getafterbox(){return afterbox; }
	public String getmessagebox(){return messagebox;}
	public String getuserbox(){return userbox;}
	public String getuser(){return user;}
	
	public int getlgetype(){return lgetype;}
	
	public String getttfpath(){return ttfpath;}
	public String getttfblodpath(){return ttfblodpath; }
}
